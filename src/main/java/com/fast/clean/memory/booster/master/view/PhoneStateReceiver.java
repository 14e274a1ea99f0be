package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Stops the run when a call rings or the screen goes off: the App info screen it opened (request
 * code 213) closes and the overlay hides. SCREEN_ON changes nothing.
 */
public final class PhoneStateReceiver extends BroadcastReceiver {
    final ActivityStateHelper helper;
    final Activity activity;

    public PhoneStateReceiver(ActivityStateHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean ringing = TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)
                && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        if (ringing || Intent.ACTION_SCREEN_OFF.equals(action)) {
            helper.hide();
            activity.finishActivity(213);
        }
    }
}
