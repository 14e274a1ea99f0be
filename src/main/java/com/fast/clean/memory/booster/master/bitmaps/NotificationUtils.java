/*
 * Posts throttled notifications: an ad notification that opens NotifyAdActivity and a boost
 * notification handed to BoostNotifier. Each is gated by an interval from remote configuration,
 * measured from the last post time stored in ActionTimePrefs. Both are Runnables meant for a
 * worker thread, and each records the new time before posting, so a failed post still waits a full
 * interval. Notifications can also be cancelled by id.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;

import com.fast.clean.memory.booster.master.NotifyAdActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.notification.BoostNotifier;
import com.fast.clean.memory.booster.master.prefs.ActionTimePrefs;
import com.fast.clean.memory.booster.master.config.RemoteConfig;

import java.lang.reflect.InvocationTargetException;

public final class NotificationUtils {
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ad task posts with id 2, so passing 2 here removes it.
        notificationManager.cancel(notificationId);
    }

    public static boolean isPushIntervalElapsed(Context context) {
        // The configured interval is in seconds and is scaled to milliseconds as a long; the test
        // is strict, so with 3600 seconds and a last post exactly 3,600,000 ms ago it is still
        // false.
        return System.currentTimeMillis() - ActionTimePrefs.getLastNotifyCleanTime(context)
                > RemoteConfig.getPushBoostInterval(context) * 1000L;
    }

    public static boolean isAdIntervalElapsed(Context context) {
        return System.currentTimeMillis() - ActionTimePrefs.getLastNotifyAdTime(context)
                > RemoteConfig.getPushAdInterval(context) * 1000L;
    }

    /**
     * Posts the ad notification with id 2 once its interval has elapsed, then runs this thread's
     * message loop, quit beforehand so that it returns.
     */
    public static final class AdNotificationTask
      implements Runnable
    {
      final Context context;

      public AdNotificationTask(Context context) {
          this.context = context;
      }

      @Override
      public final void run() {
          // Looper.prepare throws if the thread already has a looper, so this task needs a thread
          // of its own that has none.
          Looper.prepare();
          if (NotificationUtils.isAdIntervalElapsed(this.context))
          {
            // The time is recorded before the notification is built, so a later failure does not
            // allow an immediate retry.
            ActionTimePrefs.recordNotifyAdTime(this.context);
              // Math.random() is below 1, so (int)(Math.random() * 1) is always 0 and the single
              // title is chosen; the content line below works the same way.
              int stringId = new int[] { R.string.admob_push_ad_title_1}[((int)(Math.random() * 1))];
              String title = context.getResources().getString(stringId);
              int stringId2 = new int[]{R.string.admob_push_ad_content_1}[(int) (Math.random() * 1)];
              String content = context.getResources().getString(stringId2);

              // (int)(Math.random() * 7) gives 0 to 6, choosing one of the seven warning icons
              // with equal chance.
              int iconId =
              new int[] { R.drawable.warning_icon_01,
                      R.drawable.warning_icon_02,
                      R.drawable.warning_icon_03,
                      R.drawable.warning_icon_04,
                      R.drawable.warning_icon_05,
                      R.drawable.warning_icon_06,
                      R.drawable.warning_icon_07
              }[(int)(Math.random() * 7)];
              Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);

            // From API 11 the builder is used; getNotification is its older name for producing the
            // notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
              NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
              // FLAG_ONE_SHOT lets the pending intent be sent only once.
              PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, NotifyAdActivity.class), PendingIntent.FLAG_ONE_SHOT);
              Notification.Builder builder = new Notification.Builder(context);
              builder.setSmallIcon(R.drawable.notify_ad_small_icon)
                      .setTicker(title);
              builder.setLargeIcon(largeIcon);
              builder.setContentTitle(title);
              builder.setContentText(content);
              Notification notification = builder.getNotification();
              notification.contentIntent = pendingIntent;
              // Assigning rather than OR-ing sets auto-cancel as the only flag, so tapping the
              // notification dismisses it.
              notification.flags = Notification.FLAG_AUTO_CANCEL;
              notificationManager.notify(2, notification);
              RetentionReporter.reportEvent(context, "ad_p_pushed");
            } else {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, NotifyAdActivity.class), PendingIntent.FLAG_ONE_SHOT);
                Notification notif = new Notification();
                // This path uses the chosen warning drawable as the status-bar icon in place of
                // the small ad icon.
                notif.icon = iconId;
                notif.when = System.currentTimeMillis();
                notif.flags = Notification.FLAG_AUTO_CANCEL;
                notif.tickerText = title;
                try {
                    // Calling setLatestEventInfo by reflection lets this compile against SDKs that
                    // do not declare it; any reflective failure is printed, and the notification
                    // is then neither posted nor reported.
                    notif.getClass().getMethod("setLatestEventInfo", Context.class,
                            CharSequence.class, CharSequence.class, PendingIntent.class).invoke(notif,
                            context, title, content, pendingIntent);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(2, notif);
                    RetentionReporter.reportEvent(context, "ad_p_pushed");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
          }
          // The looper is quit first, so the loop returns at once.
          Looper.myLooper().quit();
          Looper.loop();
        }
    }

    public static final class BoostNotificationTask
      implements Runnable
    {
      final Context context;

      public BoostNotificationTask(Context context) {
          this.context = context;
      }

      @Override
      public final void run() {
        // Unlike the ad task this needs no looper, so it can run on any thread; the time is
        // recorded before the notification is shown and the page is tracked after.
        if (NotificationUtils.isPushIntervalElapsed(this.context)) {
            ActionTimePrefs.recordNotifyCleanTime(context);
            BoostNotifier.showBoostNotification(context);
            Analytics.trackPage(context, "Ad_NotifyBoostAdmobPushed");
        }
      }
    }
}
