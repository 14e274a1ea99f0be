/*
 * Checks BatteryHelper's time rules against timestamps in the action_time prefs. The locker waits
 * one shipped hour after first launch, and lock ads have a one-minute cooldown. Removed ads stay
 * off for a shipped three-day term, and a server term under a day is raised to one day. ago writes
 * now minus the given millis, so each pair of cases sits just either side of a limit.
 */
package com.fast.clean.memory.booster.master.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.fast.clean.memory.booster.master.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryHelperTest {
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the prefs file BatteryHelper reads the timestamps from.
     */
    private final SharedPreferences times = app.getSharedPreferences("action_time", 0);

    private void ago(String key, long millis) {
        times.edit().putLong(key, System.currentTimeMillis() - millis).commit();
    }

    @Test
    public void lockerWaitsTheShippedHourAfterFirstLaunchAndLockAdsAMinute() {
        // With no first_launch_time stored, the interval does not count as elapsed.
        assertFalse(BatteryHelper.isLaunchIntervalElapsed(app));
        // 59 minutes falls short of the hour and 61 minutes passes it.
        ago("first_launch_time", HOUR - 60000);
        assertFalse(BatteryHelper.isLaunchIntervalElapsed(app));
        ago("first_launch_time", HOUR + 60000);
        assertTrue(BatteryHelper.isLaunchIntervalElapsed(app));

        // 50 s and 61 s sit on either side of the 60 s cooldown.
        ago("lastLockAdShowTime", 50000);
        assertFalse(BatteryHelper.isLockAdCooldownOver(app));
        ago("lastLockAdShowTime", 61000);
        assertTrue(BatteryHelper.isLockAdCooldownOver(app));
    }

    @Test
    public void removedAdsStayOffForTheTermAndAtLeastADay() {
        // With no removal ever recorded, the term counts as expired.
        assertTrue(BatteryHelper.isRemoveAdsExpired(app));
        ActionTimePrefs.recordUserRemoveAds(app);
        assertFalse(BatteryHelper.isRemoveAdsExpired(app));
        // the shipped term is three days
        ago("lastUserRemoveAdsTime", 71 * HOUR);
        assertFalse(BatteryHelper.isRemoveAdsExpired(app));
        ago("lastUserRemoveAdsTime", 73 * HOUR);
        assertTrue(BatteryHelper.isRemoveAdsExpired(app));

        // a server term under a day counts as a day
        ConfigStore.keepConfig(app, "{\"lockRemoveAdsTerm\": 60}");
        ago("lastUserRemoveAdsTime", 23 * HOUR);
        assertFalse(BatteryHelper.isRemoveAdsExpired(app));
        ago("lastUserRemoveAdsTime", 25 * HOUR);
        assertTrue(BatteryHelper.isRemoveAdsExpired(app));
    }
}
