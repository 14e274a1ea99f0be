package com.fast.clean.memory.booster.master.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fast.clean.memory.booster.master.ChargingLockActivity;
import com.fast.clean.memory.booster.master.bitmaps.DeviceInfo;
import com.fast.clean.memory.booster.master.bitmaps.CallStateUtils;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.prefs.BatteryHelper;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen on and off receiver. It uses the service context given at construction for its checks,
 * not the context passed to onReceive.
 */
final class LockScreenService$3 extends BroadcastReceiver {
    final LockScreenService service;
    final Context context;

    LockScreenService$3(LockScreenService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Map<String, String> params = new HashMap<>();
        String action = intent.getAction();
        params.put("action", action);
        // True when the phone is idle, so the locker is never shown during a call.
        boolean notCalling = CallStateUtils.isNotInCall(this.context);
        params.put("calling", notCalling ? "false" : "true");
        // willCheck is true for every screen off while idle, even when the locker conditions below
        // fail.
        if (Intent.ACTION_SCREEN_OFF.equals(action) && notCalling) {
            Context serviceContext = this.context;
            StringBuilder builder = new StringBuilder("height=");
            DeviceInfo.getInstance(serviceContext);
            builder.append(DeviceInfo.getScreenHeight(serviceContext));
            new StringBuilder().append(BatteryHelper.isCharging(serviceContext));
            // Shown only if the locker is enabled, the launch interval has passed and the device
            // is charging.
            if (!SwitchPrefs.isChargingLockerDisabled(serviceContext) && BatteryHelper.isLaunchIntervalElapsed(serviceContext)
                    && BatteryHelper.isCharging(serviceContext)) {
                Map<String, String> historyParam = new HashMap<>();
                if (!ChargingLockActivity.isForeground) {
                    // The locker is marked visible, with the current time, only when it is
                    // actually started.
                    if (ChargingLockActivity.canShowLocker()) {
                        Intent lockIntent = new Intent(serviceContext, ChargingLockActivity.class);
                        lockIntent.addFlags(536870912);
                        lockIntent.addFlags(268435456);
                        lockIntent.putExtra("power_connect", true);
                        serviceContext.startActivity(lockIntent);
                        historyParam.put("open", "new");
                        ChargingLockActivity.isVisible = true;
                        ChargingLockActivity.lastPauseTime = System.currentTimeMillis();
                    }
                } else {
                    historyParam.put("open", "restart");
                    // Already in the foreground: message 1 is sent to its handler instead of
                    // starting it again.
                    ChargingLockActivity.getStatusHandler().sendEmptyMessage(1);
                }
                // Logged even when canShowLocker refused, in which case historyParam is empty.
                Analytics.trackEvent(serviceContext, "BatteryLocker_WillOpen", historyParam);
            }
            params.put("willCheck", "true");
        } else {
            params.put("willCheck", "false");
        }
        Analytics.trackEvent(context, "Service_LockScreen_onReceive", params);
    }
}
