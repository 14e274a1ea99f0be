/*
 * Robolectric tests for the lock screen service. Boot and unlock broadcasts must each start it
 * with the start action, and its start command must register the screen and power receivers
 * exactly once, even when started twice or recreated after a destroy. Its start work launches
 * BGIService and sends a single quick-boost shortcut. setUp clears the service's two static
 * receiver fields by reflection, so no test inherits a receiver from an earlier one. Each test
 * reads its results from the shadow application: started services, registered receivers and
 * recorded broadcasts.
 */
package com.fast.clean.memory.booster.master.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fast.clean.memory.booster.master.QuickBoostActivity;
import com.fast.clean.memory.booster.master.bgi.BGIService;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // nothing listens there: the start action's config refresh fails and the defaults hold
        System.setProperty("booster.server", "http://127.0.0.1:9");
        // the receivers are static, so a service of an earlier test may still hold them
        for (String name : new String[]{"screenReceiver", "powerReceiver"}) {
            // getDeclaredField throws if either name is absent, so a renamed field fails every
            // test here in setUp rather than leaving stale receivers in place.
            Field field = LockScreenService.class.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because both fields are static.
            field.set(null, null);
        }
    }

    /**
     * Sends the broadcast and drains the main looper so the manifest receivers handle it, then
     * pops the next service start the shadow recorded. This returns null if nothing was started,
     * and the callers' asserts then fail.
     */
    private Intent broadcastAndTakeService(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Keeps only the recorded broadcasts that carry the launcher's install-shortcut action, in
     * sending order.
     */
    private List<Intent> shortcutsSent() {
        List<Intent> shortcuts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcuts.add(intent);
            }
        }
        return shortcuts;
    }

    @Test
    public void bootAndUnlockStartTheServiceWhichRegistersOnceAndDoesItsStartWork() {
        // Boot and unlock must both map to the same start action, aimed at the service component.
        Intent boot = broadcastAndTakeService(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(LockScreenService.class.getName(), boot.getComponent().getClassName());
        assertEquals("com.abcd.hijkl.startservice", boot.getAction());
        Intent unlock = broadcastAndTakeService(Intent.ACTION_USER_PRESENT);
        assertEquals("com.abcd.hijkl.startservice", unlock.getAction());

        // Writes the locker-disable flag straight into the raw prefs, so the SwitchPrefs assert
        // below checks that it reads this same file, key and value.
        app.getSharedPreferences("Battery_Locker_Settings", 0).edit().putInt("b_l_disable_locker", 1).commit();
        // One created service gets two start commands, with the boot intent and then the unlock
        // intent; the receiver counts of 1 below show that the second command did not register
        // again.
        Robolectric.buildService(LockScreenService.class, boot).create().startCommand(0, 1)
                .withIntent(unlock).startCommand(0, 2);

        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).size());
        assertTrue(SwitchPrefs.isChargingLockerDisabled(app));
        // The two services taken by broadcastAndTakeService are already popped, so the next
        // recorded start is the one made by the start work.
        assertEquals(BGIService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // the system destroys the service and restarts it sticky, with no intent
    @Test
    public void stickyRestartRegistersTheReceiversAgain() {
        // The second service is built without an intent, as a sticky restart delivers it. Counts
        // of 1 show that the destroyed instance left no extra registration and that the new one
        // registered again.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1).destroy();
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).size());
    }

    @Test
    public void firstLaunchShortcutLeavesTheServiceOnlyTheExtraOneAndThatOnce() {
        // MainActivity's first-launch shortcut already stands
        app.getSharedPreferences("short_cut", 0).edit().putBoolean("has_short_cut", true).commit();
        // Two start commands, then two minutes of looper time so any delayed shortcut work runs;
        // all of it together may send only one shortcut broadcast.
        Intent start = new Intent(app, LockScreenService.class).setAction("com.abcd.hijkl.startservice");
        Robolectric.buildService(LockScreenService.class, start).create().startCommand(0, 1)
                .startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        List<Intent> shortcuts = shortcutsSent();
        assertEquals(1, shortcuts.size());
        // The single shortcut must point at the quick-boost screen and carry an icon extra.
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(QuickBoostActivity.class.getName(), target.getComponent().getClassName());
        assertNotNull(shortcuts.get(0).getParcelableExtra("android.intent.extra.shortcut.ICON"));
    }
}
