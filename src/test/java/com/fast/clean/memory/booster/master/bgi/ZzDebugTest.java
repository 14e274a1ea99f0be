package com.fast.clean.memory.booster.master.bgi;

import static org.robolectric.Shadows.shadowOf;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @Test
    public void dbg() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("DBG test now=" + System.currentTimeMillis() + " uptime=" + SystemClock.uptimeMillis());
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.game", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        System.out.println("DBG fg=" + AppUsageHelper.getForegroundPackage(app) + " excl=" + AppUsageHelper.isExcluded(app, "com.example.game", new java.util.ArrayList()));
        System.out.println("DBG cfg=" + ConfigManager.getInstance(app).config.rateConfigs.size() + " " + ConfigManager.getInstance(app).config.checkInterval);
    }
}
