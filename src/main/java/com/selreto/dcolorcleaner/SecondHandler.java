package com.selreto.dcolorcleaner;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * White list changes made on the other screens: packages just kept (1, from
 * WhiteListAddAppActivity) or just released (2, from IgnoreListActivity). Either way the main
 * screen scans again on its next resume, so the grid matches the white list.
 */
final class SecondHandler extends Handler {
    private WeakReference activityRef;

    public SecondHandler(MainActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case 1:
            case 2:
                MainActivity.needsReload = true;
                break;
        }
    }
}
