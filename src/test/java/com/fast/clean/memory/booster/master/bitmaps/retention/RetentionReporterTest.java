/*
 * Checks RetentionReporter against a StubServer. The first event sends only the device info
 * (request "1001") and sets the uuid-sent flag. A later event is sent as "1003" once per event
 * name. AppLifecycle.onForeground sends "1002" once per day. The reports are sent off the test
 * thread, so await polls for their effects.
 */
package com.fast.clean.memory.booster.master.bitmaps.retention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RetentionReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Tries up to 100 times with 50 ms sleeps, about 5 seconds, and then asserts, so a timeout
     * fails the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void deviceInfoThenEachEventOnceAndOneDailyReport() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl is passed to the app through
        // booster.server.
        StubServer server = StubServer.start(0);
        System.setProperty("booster.server", server.baseUrl());
        try {
            // before the server's ok an event only sends the device info
            RetentionReporter.reportEvent(app, "charge_start");
            await(() -> RetentionPrefs.isUuidSent(app));
            // The uuid in the device-info query must match the one the reporter keeps.
            assertEquals(RetentionReporter.getUuid(app), server.requests("1001").get(0).query.get("uuid"));

            RetentionReporter.reportEvent(app, "charge_start");
            // Waits for both the per-event flag and the "1003" request before the repeat below.
            await(() -> app.getSharedPreferences("retention_zg_sp", 0).getBoolean(RetentionPrefs.prefKey("charge_start"), false)
                    && !server.requests("1003").isEmpty());
            // A third report of an already-sent event must send nothing, which the count of one
            // below confirms.
            RetentionReporter.reportEvent(app, "charge_start");

            AppLifecycle.onForeground(app);
            // A non-empty last_resume_day shows that the daily report has run.
            await(() -> !app.getSharedPreferences("retention_zg_sp", 0).getString("last_resume_day", "").isEmpty());
            AppLifecycle.onForeground(app);
            // Gives any extra requests time to reach the server before the counts are checked.
            Thread.sleep(300);

            assertEquals(1, server.requests("1001").size());
            assertEquals(1, server.requests("1003").size());
            assertEquals("charge_start", server.requests("1003").get(0).query.get("event"));
            assertEquals(1, server.requests("1002").size());
        } finally {
            // Stopped in finally, so a failed assert does not leave the server running.
            server.stop();
        }
    }
}
