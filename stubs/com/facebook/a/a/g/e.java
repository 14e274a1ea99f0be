// Stand-in for the Facebook Audience Network's error reporter: writes the report to the log.
package com.facebook.a.a.g;

import android.util.Log;

public final class e {

    public static void a(String report) {
        Log.w("AudienceNetwork", report);
    }
}
