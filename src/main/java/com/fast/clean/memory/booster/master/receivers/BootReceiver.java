package com.fast.clean.memory.booster.master.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fast.clean.memory.booster.master.services.LockScreenService;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only boot completion starts the service here; any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Intent serviceIntent = new Intent(context, LockScreenService.class);
            // Must match the action LockScreenService checks, or the service starts without
            // running its delayed shortcut tasks, analytics setup and config refresh.
            serviceIntent.setAction("com.abcd.hijkl.startservice");
            context.startService(serviceIntent);
        }
    }
}
