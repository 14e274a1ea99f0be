// Stand-in for the toast-popup library's icon positions (left, right, top, bottom of the text).
package com.a.a.a;

public final class e {

    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;
    public static final int d = 4;
}
