package com.fast.clean.memory.booster.master.common.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Parcelable;

import com.fast.clean.memory.booster.master.QuickBoostActivity;
import com.fast.clean.memory.booster.master.R;

/**
 * Sends the launcher the same quick boost shortcut that MainActivity installs on first launch,
 * with the given icon.
 */
public final class ShortcutCreator {

    public static void createShortcut(Context context, int iconRes) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.short_cut_name));
        shortcutIntent.putExtra("duplicate", false);
        Parcelable icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

        Intent launchIntent = new Intent();
        launchIntent.setAction("com.nevergiveup.doit.shortcut");
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
        launchIntent.setComponent(new ComponentName(context, QuickBoostActivity.class));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        context.sendBroadcast(shortcutIntent);

        SharedPreferences.Editor editor = context.getSharedPreferences("short_cut", Context.MODE_PRIVATE).edit();
        editor.putBoolean("has_short_cut", true);
        editor.commit();
    }
}
