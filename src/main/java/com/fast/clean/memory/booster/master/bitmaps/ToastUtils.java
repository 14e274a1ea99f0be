package com.fast.clean.memory.booster.master.bitmaps;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    // The caller shows the returned Toast
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
