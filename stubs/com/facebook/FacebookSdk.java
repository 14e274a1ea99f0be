// Stand-in for the Facebook SDK's start-up call: there is no SDK to start here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
