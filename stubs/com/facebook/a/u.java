// Stand-in for the Facebook Audience Network native-ad set: context b, placement c, d ads a
// load, the loaded ads e (f counts the ads taken), listener g, loader h; i stops the loader's
// refresh.
package com.facebook.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class u {

    /** Ad size of the loader: none for native ads. */
    public static final int a = -1;

    public final Context b;
    public final String c;
    public int d = 1;
    public List e = new ArrayList();
    public int f;
    public v g;
    public com.facebook.a.a.p h;
    public boolean i;

    public u(Context context, String placementId) {
        this.b = context.getApplicationContext();
        this.c = placementId;
    }
}
