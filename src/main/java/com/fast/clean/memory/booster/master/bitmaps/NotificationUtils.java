package com.fast.clean.memory.booster.master.bitmaps;

import android.app.NotificationManager;
import android.content.Context;

import com.fast.clean.memory.booster.master.prefs.ActionTimePrefs;
import com.fast.clean.memory.booster.master.config.RemoteConfig;

public final class NotificationUtils {
    public static void cancelNotification(Context context, int notificationId) {
        new StringBuilder().append(notificationId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * True when more time has passed since the last clean notification than the remote interval.
     * The interval is in seconds, and multiplying by 1000L keeps the product a long.
     */
    public static boolean isPushIntervalElapsed(Context context) {
        new StringBuilder().append(System.currentTimeMillis() - ActionTimePrefs.getLastNotifyCleanTime(context));
        return System.currentTimeMillis() - ActionTimePrefs.getLastNotifyCleanTime(context)
                > RemoteConfig.getPushBoostInterval(context) * 1000L;
    }

    /**
     * Applies the same rule to the ad notification, using its own stored time and interval.
     */
    public static boolean isAdIntervalElapsed(Context context) {
        new StringBuilder().append(System.currentTimeMillis() - ActionTimePrefs.getLastNotifyAdTime(context));
        return System.currentTimeMillis() - ActionTimePrefs.getLastNotifyAdTime(context)
                > RemoteConfig.getPushAdInterval(context) * 1000L;
    }

}
