package com.fast.clean.memory.booster.master.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that holds the managers used by the cleaning task. Clients reach it through
 * CleanningBinder and set callback to get the result.
 */
public class CleanningService extends Service {
    Context context;
    PackageManager packageManager;
    ActivityManager activityManager;
    private Binder binder = new CleanningBinder(this);
    public CleanCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        // If a lookup throws, the managers stay null.
        try {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            packageManager = getApplicationContext().getPackageManager();
        } catch (Exception e) { }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system after being killed. It exists only while bound or started.
        return START_NOT_STICKY;
    }
}
