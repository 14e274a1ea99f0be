// Stand-in for the Google Mobile Ads listener variant that the preload callers extend (a() loaded,
// a(int) failed).
package com.google.android.gms.ads;

public class a_2 extends a {
}
