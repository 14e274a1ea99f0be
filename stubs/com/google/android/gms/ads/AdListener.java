// Stand-in for the Google Mobile Ads banner listener: onAdLoaded when an ad loaded,
// onAdFailedToLoad with the error code when none did.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
