// Stand-in for the Google Mobile Ads listener variant whose failed load arrives at a(int).
package com.google.android.gms.ads;

public class a extends AdListener {

    @Override
    public void onAdFailedToLoad(int errorCode) {
        a(errorCode);
    }

    public void a(int errorCode) {
    }
}
