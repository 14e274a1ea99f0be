// Stand-in for the Facebook Audience Network native ad's click receiver: a click broadcast for
// the ad reaches its listener's onAdClicked(). registered tells whether it is registered.
package com.facebook.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NativeAdClickReceiver extends BroadcastReceiver {

    static final String ACTION_CLICK = "com.facebook.ads.CLICK:";

    public boolean registered;
    public final NativeAd ad;

    public NativeAdClickReceiver(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ad.adListener != null) {
            ad.adListener.onAdClicked();
        }
    }
}
