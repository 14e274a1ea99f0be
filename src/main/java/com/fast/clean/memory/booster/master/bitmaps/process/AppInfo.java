/*
 * Holds one app's package name, label, icon and memory figures for display; ProcessManager fills
 * the fields and loadIcon fetches the icon lazily from the PackageManager.
 */
package com.fast.clean.memory.booster.master.bitmaps.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class AppInfo {
    public String packageName;
    public String label;
    public Drawable icon;

    public String memoryText;
    long memoryBytes;
    public boolean system;

    /**
     * Returns the cached icon, or loads and caches it; it stays null when packageName is null or
     * the package is not installed, so a later call tries again.
     */
    public final Drawable loadIcon(Context context) {
        if (this.icon != null) {
            return this.icon;
        }
        if (this.packageName == null) return this.icon;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.packageName, 0);
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            this.icon = applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
        return this.icon;
    }

    public final String toString() {
        return this.label;
    }
}
