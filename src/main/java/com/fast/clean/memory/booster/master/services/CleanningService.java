package com.fast.clean.memory.booster.master.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.Method;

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

    /**
     * Cleans in the background and reports the freed amount to the service's callback on the main
     * thread.
     */
    public static final class CleanTask extends AsyncTask {
        final CleanningService service;

        public CleanTask(CleanningService service) {
            this.service = service;
        }

        private Long cleanMemory() {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            this.service.activityManager.getMemoryInfo(memoryInfo);
            long availBefore = memoryInfo.availMem;
            Long freed;
            // Inside the cooldown nothing is killed. The task waits 4 seconds and reports 0, so
            // callers still see a delay.
            if (EventTimePrefs.isCleanCooldownOver(this.service.getApplicationContext())) {
                for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
                    String packageName = process.name;
                    try {
                        // a process name like "pkg:remote" belongs to the package "pkg"
                        if (packageName.contains(":")) {
                            packageName = packageName.split(":")[0];
                        }
                        this.service.activityManager.killBackgroundProcesses(packageName);
                        // forceStopPackage is a hidden API, reached through reflection
                        Method forceStopPackage = this.service.activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                        forceStopPackage.setAccessible(true);
                        forceStopPackage.invoke(this.service.activityManager, packageName);
                    } catch (Exception e) { }
                }
                this.service.activityManager.getMemoryInfo(memoryInfo);
                // Bytes gained in available memory. Negative if available memory fell during the loop.
                // For example, 900000000 before and 1000000000 after gives 100000000.
                freed = memoryInfo.availMem - availBefore;
            } else {
                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                freed = 0L;
            }
            return freed;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.cleanMemory();
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            long freed = (Long) result;
            // With no callback set, the result is dropped.
            if (this.service.callback != null) {
                this.service.callback.onCleanFinished(freed);
            }
        }
    }
}
