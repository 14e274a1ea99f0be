// Stand-in for the Google Mobile Ads banner size: BANNER is the 320 x 50 dp banner.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
