// Stand-in for the Facebook Audience Network placement types.
package com.facebook.a.a;

public enum f_2 {
    NATIVE_UNKNOWN
}
