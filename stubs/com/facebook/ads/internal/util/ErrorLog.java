// Stand-in for the Facebook Audience Network's error reporter: writes the report to the log.
package com.facebook.ads.internal.util;

import android.util.Log;

public final class ErrorLog {

    public static void log(String report) {
        Log.w("AudienceNetwork", report);
    }
}
