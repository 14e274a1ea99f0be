package com.fast.clean.memory.booster.master.bitmaps;

import android.content.Context;

import com.fast.clean.memory.booster.master.prefs.ActionTimePrefs;
import com.fast.clean.memory.booster.master.notification.BoostNotifier;
import com.fast.clean.memory.booster.master.config.Analytics;

public final class NotificationUtils$2
  implements Runnable
{
  final Context context;

  public NotificationUtils$2(Context context) {
      this.context = context;
  }

  @Override
  public final void run() {
    // The time is recorded before the notification is shown, so the next interval counts from this
    // attempt. Unlike the ad runnable, this one needs no looper.
    if (NotificationUtils.isPushIntervalElapsed(this.context)) {
        Context context = this.context;
        ActionTimePrefs.recordNotifyCleanTime(context);
        BoostNotifier.showBoostNotification(context);
        Analytics.trackPage(context, "Ad_NotifyBoostAdmobPushed");
    }
  }
}
