package com.fast.clean.memory.booster.master.analytics;

import android.content.Context;

import com.fast.clean.memory.booster.master.config.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs an ad click as a purchase event.
 */
public final class FacebookPurchaseLogger {

    public static void logPurchase(Context context) {
        Map params = new HashMap();
        params.put("source", "ad_click");
        Analytics.trackEvent(context, "fb_mobile_purchase", params);
    }
}
