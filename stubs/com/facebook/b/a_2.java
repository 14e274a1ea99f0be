// Stand-in for the Facebook SDK's app-event logger (a: app came to the foreground, b: app went to
// the background): there is nothing to send them to, so both do nothing.
package com.facebook.b;

import android.content.Context;

public final class a_2 {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
