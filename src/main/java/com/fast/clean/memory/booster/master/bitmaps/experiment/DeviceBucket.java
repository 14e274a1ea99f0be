/*
 * Assigns a device to a bucket by summing the char codes of its Android ID and taking the last
 * decimal digit.
 */
package com.fast.clean.memory.booster.master.bitmaps.experiment;

import android.content.Context;
import android.provider.Settings;

public final class DeviceBucket {
    public static Bucket getBucket(final Context context) {
        int n = 0;
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        for (int i = 0; i < androidId.length(); ++i) {
            n += androidId.charAt(i);
        }
        // Digits 0 to 2 give C, 3 to 5 give B and 6 to 9 give A; for example "ab" sums 97+98=195,
        // whose last digit 5 gives B.
        switch (n % 10) {
            case 0:
            case 1:
            case 2:
                return Bucket.C;
            case 3:
            case 4:
            case 5:
                return Bucket.B;
            default:
                return Bucket.A;
        }
    }

}
