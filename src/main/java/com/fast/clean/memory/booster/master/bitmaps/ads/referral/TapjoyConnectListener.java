package com.fast.clean.memory.booster.master.bitmaps.ads.referral;

import android.util.Log;

import com.tapjoy.ConnectListener;

/**
 * Listener for Tapjoy.connect. The result is only logged: nothing else waits on the connection.
 */
public final class TapjoyConnectListener implements ConnectListener {

    @Override
    public final void onConnectSuccess() {
        Log.d("Tapjoy", "connect success");
    }

    @Override
    public final void onConnectFailure() {
        Log.d("Tapjoy", "connect failure");
    }
}
