// Stand-in for the Facebook Audience Network placement types.
package com.facebook.ads.internal;

public enum AdPlacementType {
    NATIVE_UNKNOWN
}
