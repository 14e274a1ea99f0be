package com.fast.clean.memory.booster.master.config;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Page and event tracking. The analytics service is not part of this build: each call writes one
 * line with its name and params to the Android log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static void initUmeng(Context context) {
        Log.i(TAG, "initUmeng " + context.getPackageName());
    }

    public static void trackPage(Context context, String page) {
        Log.i(TAG, "trackPage " + page);
    }

    public static void trackEvent(Context context, String event, Map params) {
        Log.i(TAG, "trackEvent " + event + " " + params);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
