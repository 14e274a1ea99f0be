// Stand-in for the Facebook SDK's start-up call: there is no SDK to start here.
package com.facebook;

import android.content.Context;

public final class q {

    public static void a(Context context) {
    }
}
