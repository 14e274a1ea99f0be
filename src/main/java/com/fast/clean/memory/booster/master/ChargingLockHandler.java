/*
 * Forwards charge-state updates to a ChargingLockActivity that it holds only through a weak
 * reference, so a queued message does not keep a closed activity in memory. Both handled codes
 * read the current battery level: what 1 passes true to updateChargeState and what 2 passes false.
 */
package com.fast.clean.memory.booster.master;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ChargingLockHandler extends Handler {
    private WeakReference activityRef;

    public ChargingLockHandler(ChargingLockActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.activityRef != null) {
        	ChargingLockActivity chargingLockActivity = (ChargingLockActivity) this.activityRef.get();
        	// Once the activity has been collected, every message is dropped.
        	if (chargingLockActivity == null) {
        		return;
        	}
            switch (msg.what) {
                case 1:
                	chargingLockActivity.updateChargeState(ChargingLockActivity.getBatteryLevel(), true);
                    break;
                case 2:
                	chargingLockActivity.updateChargeState(ChargingLockActivity.getBatteryLevel(), false);
                    break;
            }
        }
    }
}
