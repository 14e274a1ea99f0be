package com.fast.clean.memory.booster.master.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each launcher shortcut is made once.
 */
public final class ShortcutPolicy {
    /**
     * The boost shortcut shares the flag of MainActivity's first-launch shortcut, which
     * ShortcutCreator also sets.
     */
    public static boolean shouldShowBoostShortcut(Context context) {
        return !context.getSharedPreferences("short_cut", Context.MODE_PRIVATE).getBoolean("has_short_cut", false);
    }

    /**
     * The extra shortcut has its own flag, set here the first time it is allowed.
     */
    public static boolean shouldShowExtraShortcut(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("short_cut", Context.MODE_PRIVATE);
        if (preferences.getBoolean("has_extra_short_cut", false)) {
            return false;
        }
        preferences.edit().putBoolean("has_extra_short_cut", true).commit();
        return true;
    }
}
