// Stand-in for the Facebook Audience Network ad image: url a, width b and height c.
package com.facebook.a;

public final class l {

    public final String a;
    public final int b;
    public final int c;

    public l(String url, int width, int height) {
        this.a = url;
        this.b = width;
        this.c = height;
    }
}
