package com.fast.clean.memory.booster.master.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.services.LockScreenService;

import java.util.HashMap;
import java.util.Map;

public class LockScreenReceiver extends BroadcastReceiver {
    public LockScreenReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> params = new HashMap<>();
        String action = intent.getAction();
        params.put("action", action);
        Intent serviceIntent = new Intent(context, LockScreenService.class);
        serviceIntent.setAction("com.abcd.hijkl.startservice");
        // Only USER_PRESENT starts the service. Screen on and off, and any other action, are
        // logged with startService set to false.
        if (!Intent.ACTION_SCREEN_ON.equals(action) && !Intent.ACTION_SCREEN_OFF.equals(action)
                && Intent.ACTION_USER_PRESENT.equals(action)) {
            context.startService(serviceIntent);
            params.put("startService", "true");
        } else {
            params.put("startService", "false");
        }
        // Every received action is logged, whether or not the service was started.
        Analytics.trackEvent(context, "LockScreenReceiver_onReceive", params);
    }
}
