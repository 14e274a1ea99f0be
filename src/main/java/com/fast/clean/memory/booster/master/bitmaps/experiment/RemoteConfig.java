/*
 * Reads this device's experiment variant from the access config JSON, under the key named by the
 * device bucket. It falls back to "a" when that lookup throws JSONException. It also offers checks
 * for variants a and c.
 */
package com.fast.clean.memory.booster.master.bitmaps.experiment;

import android.content.Context;

import com.fast.clean.memory.booster.master.config.AccessConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfig {
    public static String getVariant(final Context context) {
        String variant = "a";
        final JSONObject accessType = AccessConfig.getAccessType(context);
        try {
            // The device bucket selects which key of the config holds this device's variant
            final String key;
            // The default branch exists because Java requires key to be assigned on every path;
            // each Bucket constant already has its own case.
            switch (DeviceBucket.getBucket(context)) {
                case A:
                    key = "A";
                    break;
                case B:
                    key = "B";
                    break;
                case C:
                    key = "C";
                    break;
                default:
                    key = "";
                    break;
            }
            variant = accessType.getString(key);
            return variant;
        } catch (JSONException e) {
            e.printStackTrace();
            return variant;
        }
    }

    public static boolean isVariantA(final Context context) {
        // The comparison is case-sensitive, so a stored "A" does not count as variant a.
        return getVariant(context).equals("a");
    }

    public static boolean isVariantC(final Context context) {
        return getVariant(context).equals("c");
    }

}
