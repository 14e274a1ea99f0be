// Stand-in for the Facebook Audience Network ad error: code g (1001 is "no fill") and message h.
package com.facebook.a;

public final class c {

    public final int g;
    public final String h;

    public c(int code, String message) {
        this.g = code;
        this.h = message;
    }
}
