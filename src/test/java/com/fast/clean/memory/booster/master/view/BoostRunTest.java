/*
 * Robolectric tests of the boost started from the main screen. With the accessibility service
 * enabled, an overlay window shows progress while the info screen of each running package opens in
 * turn, and each app-killed broadcast advances the percentage until the result screen opens.
 * Without the service, a guide popup appears in one of three variants chosen from the android id,
 * and it leads either to the accessibility settings or to a plain background kill. Real sleep
 * processes renamed after fake installed packages give the process scan something to find. setUp
 * resets the static cleaning and service state, and tearDown drains late messages before killing
 * the spawned processes.
 */
package com.fast.clean.memory.booster.master.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.BoostResultActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.services.BoostAccessibilityService;
import com.selreto.dcolorcleaner.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

// The boost from the main screen, with and without the accessibility service.
@RunWith(RobolectricTestRunner.class)
public class BoostRunTest {
    /**
     * These names are installed into the shadow package manager and are also the command-line
     * names of the spawned processes, which is how the scan matches them. Figures such as 50 %
     * after one kill assume two entries.
     */
    static final String[] RUNNING = {"com.example.one", "com.example.two"};
    Application app;
    /**
     * Kept so tearDown can destroy each spawned sleep even when a test fails partway.
     */
    final List<Process> processes = new ArrayList<>();
    MainActivity main;

    @Before
    public void setUp() {
        System.setProperty("booster.server", "http://127.0.0.1:9");
        app = RuntimeEnvironment.getApplication();
        // Marks the install reports as already sent, so launching the main screen makes no outside
        // request for them.
        app.getSharedPreferences("referral", 0).edit().putBoolean("sponsorpay_install_sent", true)
                .putBoolean("heyzap_install_sent", true).commit();
        // the white-list tip would cover the guide popup
        app.getSharedPreferences("app_tips", 0).edit().putBoolean("white_list_tip", true).commit();
        // These statics outlive a test in the same JVM, so the cleaning flag, the connected flag
        // and the service mode are reset before each test.
        ActivityStateHelper.cleaningInProgress = false;
        BoostAccessibilityService.serviceConnected = false;
        BoostAccessibilityService.resetMode();
        // Id "0" has a char sum of 48, which falls in the first guide bucket, variant a.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0");
        for (String pkg : RUNNING) {
            install(pkg);
        }
    }

    @After
    public void tearDown() throws Exception {
        // a load's white-list tip (main message 4) comes 400 ms later: let it reach this test's screen
        Thread.sleep(500);
        idle(0);
        for (Process process : processes) {
            process.destroy();
        }
    }

    void install(String pkg) {
        // The package has only its name set, with no label or other application data.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // processes whose command lines name the installed packages, as the scan finds them
    void runApps() throws Exception {
        for (String pkg : RUNNING) {
            // exec -a replaces bash with sleep and sets argv[0] to the package name, so
            // /proc/<pid>/cmdline starts with that name.
            Process process = new ProcessBuilder("bash", "-c", "exec -a " + pkg + " sleep 60").start();
            processes.add(process);
            // Until the exec happens the cmdline still names bash, so the loop polls every 20 ms
            // and fails the test after ten seconds.
            long end = System.currentTimeMillis() + 10000;
            while (!new String(Files.readAllBytes(Paths.get("/proc/" + process.pid() + "/cmdline"))).startsWith(pkg)) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        }
    }

    void enableService() {
        // The value takes the package/class form in which the enabled-services setting lists a
        // component. The static connected flag is set too.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoostAccessibilityService.class.getName());
        BoostAccessibilityService.serviceConnected = true;
    }

    void launch() throws Exception {
        // setup() runs create, start and resume. The scan finishes off the main thread, so the
        // loop sleeps and drains the looper until the small rocket loader is gone, and fails after
        // ten seconds.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (main.findViewById(R.id.rocket_small_loading).getVisibility() != View.GONE) {
            assertTrue("scan timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(0);
        }
        // The loop body is empty because each call pops one recorded start. Emptying the queue
        // here leaves later started() calls with only what the boost opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the launch started
        }
    }

    static void idle(long ms) {
        // Runs the tasks due within ms of virtual time; 0 runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void boost() {
        // The click starts the boost; idle(0) handles at once whatever it posts.
        main.findViewById(R.id.water_button).performClick();
        idle(0);
    }

    View overlay() {
        // Scans every window added through the window manager and returns the one holding the
        // close button, which is the boost overlay. It returns null when no such window is
        // attached.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.closePopup) != null) {
                return view;
            }
        }
        return null;
    }

    // what the main screen started since the last call: App info screens by package, others by class
    List<String> started() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            // For the app details action the data URI is package:<name>, so its scheme-specific
            // part is the package name. Any other intent is named by its component class.
            started.add(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())
                    ? intent.getData().getSchemeSpecificPart() : intent.getComponent().getClassName());
        }
        return started;
    }

    void appKilled() {
        // Each call stands for one app being killed. With two running apps the first call brings
        // the overlay to 50 % and the second to 100 %.
        app.sendBroadcast(new Intent("com.nevergiveup.doit.appkilled").putExtra("pname", "com.nevergiveup.doit.onekilled"));
        idle(0);
    }

    void assertOverlayGone() {
        assertNull(overlay());
        // Both the overlay window and the static cleaning flag must be cleared.
        assertFalse(ActivityStateHelper.isCleaning());
    }

    // the service's broadcast in mode 2 or 3. Android hands it to the receiver with the context
    // that registered it, the main screen; Robolectric would hand it the sender's.
    void serviceIsOn(boolean isOpenInResult) {
        // true marks the service as turned on from the result screen; false marks it as turned on
        // from the guide.
        Intent open = new Intent(app.getPackageName() + ".openaccessibility").putExtra("isOpenInResult", isOpenInResult);
        // The receivers are called directly instead of through sendBroadcast, so the context they
        // get is main.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(open)) {
            receiver.onReceive(main, open);
        }
        idle(0);
    }

    @Test
    public void boostWithServiceOpensEachAppInfoUntilTheResult() throws Exception {
        runApps();
        enableService();
        launch();
        boost();
        View overlay = overlay();
        assertNotNull(overlay);
        assertTrue(ActivityStateHelper.isCleaning());
        // One second lets the run open the first app info screen.
        idle(1000);
        List<String> opened = started();
        appKilled();
        assertTrue(((TextView) overlay.findViewById(R.id.boosertingText)).getText().toString().endsWith(" 50 %"));
        opened.addAll(started());
        // Set equality together with a size of 2 shows that each running package was opened
        // exactly once, in either order.
        assertEquals(new HashSet<>(Arrays.asList(RUNNING)), new HashSet<>(opened));
        assertEquals(2, opened.size());
        appKilled();
        assertTrue(((TextView) overlay.findViewById(R.id.boosertingText)).getText().toString().endsWith(" 100 %"));
        // Two seconds after the last kill, the run must have opened only the result screen and
        // removed the overlay.
        idle(2000);
        assertEquals(List.of(BoostResultActivity.class.getName()), started());
        assertOverlayGone();
    }

    @Test
    public void closeCallAndHomeStopTheRun() throws Exception {
        runApps();
        enableService();
        launch();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // null stands for tapping the overlay's close button; the other two are broadcasts for a
        // ringing call and for the home key.
        for (Intent stop : new Intent[] {null, ringing, home}) {
            boost();
            idle(1000);
            // Each round boosts from the main screen again, and exactly one info screen opens
            // before the stop.
            assertEquals(1, started().size());
            if (stop == null) {
                overlay().findViewById(R.id.closePopup).performClick();
            } else {
                app.sendBroadcast(stop);
            }
            idle(0);
            assertOverlayGone();
            // A kill that arrives after the stop must not open a further info screen.
            appKilled();
            assertTrue(started().isEmpty());
        }
    }

    @Test
    public void guideVariantsByBucketThenNotNowCleansWithoutSettings() throws Exception {
        runApps();
        launch();
        // android_id char sums 48, 53 and 51 end in 8, 3 and 1: buckets A, B and C, variants a, b, c
        String[] androidIds = {"0", "5", "3"};
        PopupWindow guide = null;
        for (int variant = 0; variant < 3; variant++) {
            // The id is changed before each boost, and the popup for that id is checked: only
            // variant b has the not-open button, and only c has the checkbox.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidIds[variant]);
            boost();
            guide = shadowOf(app).getLatestPopupWindow();
            assertTrue(guide.isShowing());
            View content = guide.getContentView();
            assertNotNull(content.findViewById(R.id.openAccessButton));
            assertEquals(variant == 1, content.findViewById(R.id.notOpenAccessButton) != null);
            assertEquals(variant == 2, content.findViewById(R.id.isNeedOpenAccess) != null);
            assertNull(overlay());
            // The variant c popup stays showing for the not-now path below.
            if (variant < 2) {
                guide.dismiss();
            }
        }
        // variant c with its box unchecked is "not now"
        CheckBox needOpen = guide.getContentView().findViewById(R.id.isNeedOpenAccess);
        // setChecked(true) and then performClick toggle the box back to unchecked, and the click
        // also fires its listener.
        needOpen.setChecked(true);
        needOpen.performClick();
        guide.getContentView().findViewById(R.id.openAccessButton).performClick();
        idle(0);
        assertNotNull(overlay());
        // Waits two seconds plus one plain step per running app, so the background kills and the
        // launch of the result screen both finish.
        idle(2000 + RUNNING.length * LaunchAnimationListener.PLAIN_STEP_DELAY);
        // the running apps were killed in the background
        assertNotNull(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(List.of(BoostResultActivity.class.getName()), started());
        assertOverlayGone();
    }

    @Test
    public void guideOpensSettingsAndTheServiceStartsTheBoost() throws Exception {
        runApps();
        launch();
        boost();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.openAccessButton).performClick();
        // The open button sends the user to the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        enableService();
        serviceIsOn(false);
        assertNotNull(overlay());
        idle(1000);
        List<String> started = started();
        // The started list also holds MainActivity. Removing it must succeed, and what remains
        // must be exactly one running package's info screen.
        assertTrue(started.remove(MainActivity.class.getName()));
        assertEquals(1, started.size());
        assertTrue(Arrays.asList(RUNNING).contains(started.get(0)));
    }

    @Test
    public void openedFromTheResultWithNothingRunningTakesRandomApps() throws Exception {
        // This test spawns no processes, so the scan finds nothing running; the two extra
        // installed packages are the pool from which the run picks.
        install("com.example.three");
        install("com.example.four");
        enableService();
        launch();
        serviceIsOn(true);
        assertNotNull(overlay());
        idle(1000);
        List<String> started = started();
        assertTrue(started.remove(MainActivity.class.getName()));
        assertEquals(1, started.size());
    }
}
