// Stand-in for the Facebook Audience Network media cache flags.
package com.facebook.a;

public enum m {
    NONE
}
