package com.fast.clean.memory.booster.master.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.fast.clean.memory.booster.master.NotifyBoostResultActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

/**
 * Posts the boost notification with id 1, the id NotifyBoostResultActivity cancels when it opens.
 */
public final class BoostNotifier {

    /**
     * Does nothing while the boost notification switch of the settings menu is off.
     */
    public static void showBoostNotification(Context context) {
        if (SwitchPrefs.getNotifyCleanState(context) != 1) {
            return;
        }
        String title = context.getString(R.string.notify_boost_title);
        String content = context.getString(R.string.notify_boost_content);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, NotifyBoostResultActivity.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notify_ad_small_icon).setTicker(title);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.quick_boost_icon));
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.getNotification();
        notification.contentIntent = contentIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(1, notification);
    }
}
