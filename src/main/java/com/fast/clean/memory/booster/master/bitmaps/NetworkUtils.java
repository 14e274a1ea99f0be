/*
 * Reports whether the device has an active network that is available.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        // netType sorts the connection as 1 for Wi-Fi, 3 for CDMA/GPRS/EDGE, 4 for LTE, 10 for
        // other mobile types, 100 for any other type and 0 for none; only whether it is zero
        // reaches the caller, so any available active network returns true.
        int netType = 0;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. isAvailable, unlike
        // isConnected, also accepts a network that is not yet connected.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                netType = 1;
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 4;
                        break;
                    default:
                        netType = 10;
                        break;
                }
            } else {
                netType = 100;
            }
        } else {
            netType = 0;
        }
        return netType != 0;
    }
}
