package com.fast.clean.memory.booster.master.common.config;

import android.content.Context;
import android.content.res.Resources;

import com.fast.clean.memory.booster.master.config.ConfigStore;

/**
 * The icons of the two launcher shortcuts, named in the config document by their mipmap or
 * drawable resource name.
 */
public final class IconConfig {
    public static int getBoostIconRes(Context context) {
        return getIconRes(context, "boostIcon");
    }

    public static int getExtraIconRes(Context context) {
        return getIconRes(context, "extraIcon");
    }

    private static int getIconRes(Context context, String key) {
        String name = ConfigStore.getConfig(context).optString(key);
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "mipmap", context.getPackageName());
        return id != 0 ? id : res.getIdentifier(name, "drawable", context.getPackageName());
    }
}
