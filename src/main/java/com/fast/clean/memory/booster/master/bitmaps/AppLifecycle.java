/*
 * Ties the app's foreground and background transitions to analytics and Facebook app-event session
 * calls, and on foreground drives retention reporting. Once the device info has been sent, a daily
 * report carrying the stored UUID runs on a new thread whenever the current day differs from the
 * stored last-resume day; until then the device info is sent instead.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.appevents.AppEventsLogger;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionPrefs;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.bitmaps.retention.DailyReportTask;
import com.fast.clean.memory.booster.master.config.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLifecycle {
    public static void onBackground(Context context) {
        Analytics.onPause(context);
        AppEventsLogger.deactivateApp(context);
    }

    public static void onForeground(Context context) {

        Analytics.onResume(context);
        AppEventsLogger.activateApp(context);
        if (RetentionPrefs.isUuidSent(context)) {
            String uuid = RetentionReporter.getUuid(context);
            SharedPreferences preferences = context.getSharedPreferences("retention_zg_sp",
                    Context.MODE_PRIVATE);
            // An empty default means a missing key always differs from today. This method only
            // reads the key and never writes it.
            String dayPrev = preferences.getString("last_resume_day", "");
            // Locale.ENGLISH keeps the digits ASCII, so day strings compare equal whatever the
            // device locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String dayNow = df.format(new Date());
            if (!dayNow.equals(dayPrev)) {
                new Thread(new DailyReportTask(uuid, context, dayNow)).start();
            }
        } else {
            RetentionReporter.sendDeviceInfo(context);
        }
    }
}
