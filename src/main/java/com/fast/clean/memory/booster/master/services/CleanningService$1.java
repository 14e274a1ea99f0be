package com.fast.clean.memory.booster.master.services;

import android.app.ActivityManager;
import android.os.AsyncTask;

import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.Method;

/**
 * Cleans in the background and reports the freed amount to the service's callback on the main
 * thread.
 */
public final class CleanningService$1 extends AsyncTask {
    final CleanningService service;

    public CleanningService$1(CleanningService service) {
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
            long cleaned = memoryInfo.availMem - availBefore;
            freed = cleaned;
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
