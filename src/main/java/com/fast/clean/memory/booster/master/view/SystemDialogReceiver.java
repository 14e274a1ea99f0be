package com.fast.clean.memory.booster.master.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * CLOSE_SYSTEM_DIALOGS with the reason "homekey": the home key stops the run and hides the
 * overlay, which would otherwise stay over the launcher.
 */
public final class SystemDialogReceiver extends BroadcastReceiver {
    final ActivityStateHelper helper;
    final Context context;

    public SystemDialogReceiver(ActivityStateHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            helper.hide();
        }
    }
}
