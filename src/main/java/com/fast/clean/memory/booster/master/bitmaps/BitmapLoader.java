package com.fast.clean.memory.booster.master.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable resource into a new bitmap. Nothing is kept: the caller owns and recycles it.
 */
public final class BitmapLoader {

    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
