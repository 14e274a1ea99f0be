// Stand-in for the Facebook SDK's app-event logger (activateApp: the app came to the foreground,
// deactivateApp: it went to the background): there is nothing to send them to, so both do nothing.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
