/*
 * Holds one lazily created, process-wide context used to list installed package names, plus static
 * screen-size helpers that need no instance.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo {
    public Context context = null;

    private static DeviceInfo instance = null;

    private DeviceInfo(Context ctx) {
        this.context = ctx;
    }

    public static DeviceInfo getInstance(Context ctx) {
        // The first caller's context is kept for the life of the process; later calls return the
        // same instance and ignore their argument.
        if (instance == null) {
            instance = new DeviceInfo(ctx);
        }

        return instance;
    }

    public List getInstalledPackageNames() {
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for no extra package details; the result is a raw List whose elements are
        // package-name strings.
        List<PackageInfo> allApps = pm.getInstalledPackages(0);

        List packageNames = new ArrayList();
        for (PackageInfo pi : allApps) {
            packageNames.add(pi.packageName);
        }

        return packageNames;
    }

    public static int getScreenHeight(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics on the default display reports the area available to apps, which can leave
        // out system bars, so the height may be smaller than the physical screen.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
