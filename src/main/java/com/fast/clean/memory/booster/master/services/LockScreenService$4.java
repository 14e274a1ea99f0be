package com.fast.clean.memory.booster.master.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fast.clean.memory.booster.master.ChargingLockActivity;
import com.fast.clean.memory.booster.master.NotifyBoostResultActivity;
import com.fast.clean.memory.booster.master.bitmaps.CallStateUtils;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.prefs.BatteryHelper;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.view.ActivityStateHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Power connect and disconnect receiver. It starts ChargingLockActivity or updates it when already
 * in the foreground.
 */
final class LockScreenService$4 extends BroadcastReceiver {
    final LockScreenService service;

    LockScreenService$4(LockScreenService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        boolean notCalling = CallStateUtils.isNotInCall(context);
        params.put("calling", notCalling ? "false" : "true");
        // orientation 2 is landscape
        if (!SwitchPrefs.isChargingLockerDisabled(context) && BatteryHelper.isLaunchIntervalElapsed(context)
                && !ActivityStateHelper.isCleaning() && NotifyBoostResultActivity.isResultShown()
                && this.service.getResources().getConfiguration().orientation != 2 && notCalling) {
            // Replaced by new or restart below. It stays true only if the action is neither power
            // action.
            params.put("open", "true");
            // The literal strings are the values of Intent.ACTION_POWER_CONNECTED and
            // ACTION_POWER_DISCONNECTED.
            if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
                if (!ChargingLockActivity.isForeground) {
                    Intent lockIntent = new Intent(context, ChargingLockActivity.class);
                    lockIntent.addFlags(536870912);
                    lockIntent.addFlags(268435456);
                    // power_connect tells the activity which power event opened it.
                    lockIntent.putExtra("power_connect", true);
                    context.startActivity(lockIntent);
                    params.put("open", "new");
                } else {
                    // Message 1 on connect and 2 on disconnect. Keep the codes paired with the
                    // power state.
                    ChargingLockActivity.getStatusHandler().sendEmptyMessage(1);
                    params.put("open", "restart");
                }
            } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                if (!ChargingLockActivity.isForeground) {
                    Intent lockIntent = new Intent(context, ChargingLockActivity.class);
                    lockIntent.addFlags(536870912);
                    lockIntent.addFlags(268435456);
                    lockIntent.putExtra("power_connect", false);
                    context.startActivity(lockIntent);
                    params.put("open", "new");
                } else {
                    ChargingLockActivity.getStatusHandler().sendEmptyMessage(2);
                    params.put("open", "restart");
                }
            }
        } else {
            params.put("open", "false");
        }
        Analytics.trackEvent(context, "PowerReceiver_onReceive", params);
    }
}
