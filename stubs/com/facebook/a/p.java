// Stand-in for the Facebook Audience Network native ad's click receiver: a click broadcast for
// the ad b reaches its listener's a(). a tells whether it is registered.
package com.facebook.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class p extends BroadcastReceiver {

    static final String ACTION_CLICK = "com.facebook.a.CLICK:";

    public boolean a;
    public final k b;

    public p(k ad) {
        this.b = ad;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (b.a != null) {
            b.a.a();
        }
    }
}
