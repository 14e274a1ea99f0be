/*
 * Checks remote config. ConfigRefresher, or a LockScreenService start, fetches a JSON document
 * from booster.server and keeps it through ConfigStore. Getters such as
 * RemoteConfig.getLockAfterLaunch, AdIds and BatteryHelper then read the kept values over the
 * shipped defaults. A document that fails to parse leaves the kept one in place. The second test
 * checks that the variant comes from the ANDROID_ID bucket, looked up in the kept accessType
 * table.
 */
package com.fast.clean.memory.booster.master.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.fast.clean.memory.booster.master.bitmaps.config.ConfigRefresher;
import com.fast.clean.memory.booster.master.bitmaps.experiment.RemoteConfig;
import com.fast.clean.memory.booster.master.prefs.BatteryHelper;
import com.fast.clean.memory.booster.master.services.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshFromTheServerChangesWhatCallersReadAndWithoutItTheDefaultsHold() throws Exception {
        // Sets first launch 600,000 ms (10 minutes) ago, which is short of the shipped 3600 s but
        // well past the server's 60 s.
        app.getSharedPreferences("action_time", 0).edit()
                .putLong("first_launch_time", System.currentTimeMillis() - 600000L).commit();
        System.setProperty("booster.server", "http://127.0.0.1:9");
        // This refresh points at a server address that gives no config, so the shipped 3600
        // remains.
        new ConfigRefresher(app).run();
        assertEquals(3600, com.fast.clean.memory.booster.master.config.RemoteConfig.getLockAfterLaunch(app));
        assertFalse(BatteryHelper.isLaunchIntervalElapsed(app));

        StubServer server = StubServer.start(0);
        try {
            server.setConfig("{\"lockAfterLaunch\": 60, \"rewardAdId1\": \"server_reward\"}");
            System.setProperty("booster.server", server.baseUrl());
            Intent start = new Intent(app, LockScreenService.class).setAction("com.abcd.hijkl.startservice");
            Robolectric.buildService(LockScreenService.class, start).create().startCommand(0, 1);
            // Polls for up to about 5 seconds while the service's refresh runs off the test
            // thread.
            for (int i = 0; i < 100 && !BatteryHelper.isLaunchIntervalElapsed(app); i++) {
                Thread.sleep(50);
            }
            assertTrue(BatteryHelper.isLaunchIntervalElapsed(app));
            assertEquals("server_reward", AdIds.getRewardAdId1(app));
            // rewardAdId2 is absent from the server document, so the shipped value remains.
            assertEquals("YOUR_REWARD_PLACEMENT_ID_2", AdIds.getRewardAdId2(app));

            // a document that does not parse leaves the kept one
            server.setConfig("<html></html>");
            new ConfigRefresher(app).run();
            assertEquals("server_reward", AdIds.getRewardAdId1(app));
        } finally {
            server.stop();
        }
    }

    @Test
    public void deviceBucketPicksItsVariantFromTheTable() {
        // char sums 97, 195 and 100: buckets A, B and C
        String[] ids = {"a", "ab", "d"};
        String[] shipped = {"a", "b", "c"};
        for (int i = 0; i < ids.length; i++) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ids[i]);
            assertEquals(shipped[i], RemoteConfig.getVariant(app));
        }
        // The table maps A to c and C to b. The current id "d" sums to 100, bucket C, so the
        // variant becomes b.
        ConfigStore.keepConfig(app, "{\"accessType\": {\"A\": \"c\", \"C\": \"b\"}}");
        assertEquals("b", RemoteConfig.getVariant(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a");
        // "a" sums to 97, bucket A, which the table now maps to c.
        assertTrue(RemoteConfig.isVariantC(app));
        // a bucket missing from the table falls back to a
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ab");
        assertTrue(RemoteConfig.isVariantA(app));
    }
}
