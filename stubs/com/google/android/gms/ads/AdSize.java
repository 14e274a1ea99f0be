// Stand-in for the Google Mobile Ads banner size: e is the 320 x 50 dp banner.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize e = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
