package com.fast.clean.memory.booster.master.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fast.clean.memory.booster.master.bitmaps.process.ProcessManager;

/**
 * Receives "com.nevergiveup.doit.appkilled", sent by BoostAccessibilityService once an app is
 * force stopped (or by ProcessManager.openAppSettings when its App info can't open), and moves the
 * run on to the next app's App info.
 */
public final class AppKilledReceiver extends BroadcastReceiver {
    final ActivityStateHelper helper;

    public AppKilledReceiver(ActivityStateHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (helper.finished || !"com.nevergiveup.doit.onekilled".equals(intent.getStringExtra("pname"))) {
            return;
        }
        if (helper.moveToNextApp()) {
            ProcessManager.openAppSettings(helper.activity, helper.showCurrentApp().packageName);
        }
    }
}
