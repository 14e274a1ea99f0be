// Stand-in for the Tapjoy offer-wall SDK's entry point: there is no Tapjoy service here, so
// connect always reports failure to its listener, on the main thread.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {

    public static void connect(Context context, String sdkKey, Hashtable flags, final ConnectListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectFailure();
            }
        });
    }
}
