/*
 * Robolectric tests of the main screen: its scan of running apps and the grid it fills, the clean
 * cooldown, white-list edits from the grid and from the white-list and add screens, the settings
 * menu, the privacy page served by a local stub server, the locker row, and the double-back exit.
 * setUp installs one labelled package and spawns a sleep process renamed after it, then waits
 * until its /proc command line shows the name, so the scan finds exactly one running app. launch
 * builds the activity and polls, sleeping and draining the main looper, until the rocket image is
 * gone, which marks the scan as done. resumeMain pauses and resumes so the screen loads again.
 * follow pops the next started activity and builds the screen it names, which lets a test walk
 * from screen to screen.
 */
package com.selreto.dcolorcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.IgnoreListActivity;
import com.fast.clean.memory.booster.master.PrivacyActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.WhiteListAddAppActivity;
import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.prefs.WhiteListPrefs;
import com.fast.clean.memory.booster.master.view.SettingsPopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String PKG = "com.example.app";
    Application app;
    Process process;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        System.setProperty("booster.server", "http://127.0.0.1:9");
        app = RuntimeEnvironment.getApplication();
        // A fixed android id, so anything derived from it is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // the referral reports count as done, so no test reaches their outside services
        app.getSharedPreferences("referral", 0).edit().putBoolean("sponsorpay_install_sent", true)
                .putBoolean("heyzap_install_sent", true).commit();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // scanShowsRunningApps expects this label in the grid item.
        info.applicationInfo.nonLocalizedLabel = "Example App";
        shadowOf(app.getPackageManager()).installPackage(info);
        // a running process whose command line names the installed package
        process = new ProcessBuilder("bash", "-c", "exec -a " + PKG + " sleep 60").start();
        // The path is built once outside the lambda, which polls it until the exec has replaced
        // bash's name.
        final String cmdline = "/proc/" + process.pid() + "/cmdline";
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(Paths.get(cmdline)), StandardCharsets.UTF_8).startsWith(PKG);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // a load's white-list tip (main message 4) comes 400 ms later: let it reach this test's screen
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        process.destroy();
    }

    /**
     * Polls every 20 ms and drains the main looper between tries, so results posted from the scan
     * get handled. The test fails after ten seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // starts the launcher activity and waits until its scan has shown the grid or the "all good" state
    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        awaitScan();
        return main;
    }

    void awaitScan() {
        // A gone rocket image marks the scan as done; the extra idle runs whatever was posted
        // along with it.
        waitFor(() -> main.rocketImage.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void resumeMain() {
        // Pause and resume run on the same controller, and awaitScan then waits until the rocket
        // image is gone again.
        controller.pause().resume();
        awaitScan();
    }

    boolean allGood() {
        // All good means the result layout is shown and the app list is hidden.
        return main.cleanResultLayout.getVisibility() == View.VISIBLE
                && main.appListContainer.getVisibility() == View.GONE;
    }

    View gridItem(int position) {
        GridView grid = main.findViewById(R.id.appList);
        // Robolectric does no layout pass of its own, so the grid is measured and laid out at
        // 2000×400 by hand. Without this, getChildAt would have no children to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 2000, 400);
        return grid.getChildAt(position);
    }

    static void clickRow(AbsListView list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter and compares the package name in its
            // ViewHolder tag. Rows without a tag are skipped, and a package that is not found
            // fails the test.
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag() != null && packageName.equals(
                    ((com.fast.clean.memory.booster.master.view.ViewHolder) row.getTag()).packageName)) {
                // The position doubles as the row id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    <T extends Activity> T follow(Activity from, Class<T> type) {
        // Pops the next start, checks its class, and builds that screen from the same intent so
        // that any extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The running app shows in the grid with its name, memory and the count, and the gauge runs
    @Test
    public void scanShowsRunningApps() {
        launch();
        GridView grid = main.findViewById(R.id.appList);
        assertEquals(View.VISIBLE, main.appListContainer.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        View item = gridItem(0);
        assertEquals("Example App", ((TextView) item.findViewById(R.id.appName)).getText().toString());
        assertEquals(PKG, ((TextView) item.findViewById(R.id.appPackageName)).getText().toString());
        assertFalse(((TextView) item.findViewById(R.id.appMemory)).getText().toString().isEmpty());
        // a row the grid reuses shows the app at its new position, not the one it showed before
        TextView name = item.findViewById(R.id.appName);
        name.setText("");
        assertEquals(item, grid.getAdapter().getView(0, item, grid));
        assertEquals("Example App", name.getText().toString());
        assertEquals("1", main.appNumText.getText().toString());
        assertEquals(View.VISIBLE, main.dashboardBomb.getVisibility());
        assertTrue(main.boostButton.isEnabled());
        // The scan must have recorded its load time within the last minute.
        assertTrue(System.currentTimeMillis() - EventTimePrefs.getLoadTime(app) < 60000);
    }

    // Inside the clean cooldown the screen shows "all good" without listing apps
    @Test
    public void cooldownShowsAllGood() {
        // Recording a clean just now puts the launch inside the cooldown.
        EventTimePrefs.recordCleanTime(app);
        launch();
        assertTrue(allGood());
        assertEquals(View.VISIBLE, main.dashboardBomb.getVisibility());
    }

    // Tapping an app keeps it in the white list, tapping again releases it; the count follows
    @Test
    public void gridTapKeepsAndReleasesApp() {
        // With one entry already stored, the stored string shows how the grid path joins a new
        // package: after the existing entries, with ';' between them.
        WhiteListPrefs.saveWhiteList(app, "com.other");
        launch();
        View item = gridItem(0);
        GridView grid = main.findViewById(R.id.appList);
        grid.performItemClick(item, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.other;" + PKG, app.getSharedPreferences("white_list", 0).getString("white_pacakges", null));
        // The count drops to 0 once the only running app is kept, and rises back to 1 once it is
        // released.
        assertEquals("0", main.appNumText.getText().toString());
        grid.performItemClick(item, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.other", app.getSharedPreferences("white_list", 0).getString("white_pacakges", null));
        assertEquals("1", main.appNumText.getText().toString());
    }

    // The white list screen lists the kept app; removing it brings it back to the main grid at
    // once, though the last load is under a minute old
    @Test
    public void whiteListScreenRemovesApp() {
        launch();
        GridView grid = main.findViewById(R.id.appList);
        // Keeps the only running app, so the white-list screen has exactly one row to show.
        grid.performItemClick(gridItem(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", main.appNumText.getText().toString());
        main.findViewById(R.id.whiteList).performClick();
        IgnoreListActivity whiteList = follow(main, IgnoreListActivity.class);
        ListView list = whiteList.findViewById(R.id.whiteList);
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, PKG);
        whiteList.findViewById(R.id.removeFromWhiteListButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing an app finishes the white-list screen and leaves an empty string stored, not a
        // missing key.
        assertTrue(whiteList.isFinishing());
        assertEquals("", app.getSharedPreferences("white_list", 0).getString("white_pacakges", null));
        resumeMain();
        assertEquals("1", main.appNumText.getText().toString());
    }

    // Adding the running app to the white list from the add screen takes it off the main grid
    @Test
    public void addScreenKeepsApp() {
        WhiteListPrefs.saveWhiteList(app, "com.other");
        launch();
        assertEquals(1, ((GridView) main.findViewById(R.id.appList)).getAdapter().getCount());
        main.findViewById(R.id.btnAddWhiteList).performClick();
        IgnoreListActivity whiteList = follow(main, IgnoreListActivity.class);
        whiteList.findViewById(R.id.toAddWhiteList).performClick();
        WhiteListAddAppActivity add = follow(whiteList, WhiteListAddAppActivity.class);
        View addButton = add.findViewById(R.id.addToWhiteListButton);
        // The add button stays disabled until a row is picked.
        assertFalse(addButton.isEnabled());
        clickRow((ListView) add.findViewById(R.id.allAppList), PKG);
        addButton.performClick();
        // On this path the added package is stored ahead of the existing entry.
        assertEquals(PKG + ";com.other", app.getSharedPreferences("white_list", 0).getString("white_pacakges", null));
        // Adding returns to the white-list screen, which follow checks by class.
        follow(add, IgnoreListActivity.class);
        // the main screen scans again at once, though its last load is under a minute old
        resumeMain();
        // The only running app is now kept, so the grid is empty and the screen shows all good.
        assertTrue(allGood());
    }

    SettingsPopupMenu openMenu() {
        main.findViewById(R.id.more).performClick();
        // The more button must leave the menu's popup showing.
        assertTrue(main.moreMenu.popupWindow.isShowing());
        return main.moreMenu;
    }

    static void clickMenuItem(SettingsPopupMenu menu, int position) {
        // Clicks a fresh row view taken from the menu's adapter, and each click must also close
        // the popup.
        menu.listView.performItemClick(menu.listView.getAdapter().getView(position, null, menu.listView), position, position);
        assertFalse(menu.popupWindow.isShowing());
    }

    // The menu's switches flip the notification settings, and privacy opens the privacy page
    @Test
    public void settingsMenuSwitchesAndPrivacy() {
        launch();
        // The clean notification starts at 1. Item 0 toggles it to 0 and back, item 1 sets
        // recommend to 0, and item 2 opens the privacy page.
        assertEquals(1, SwitchPrefs.getNotifyCleanState(app));
        clickMenuItem(openMenu(), 0);
        assertEquals(0, SwitchPrefs.getNotifyCleanState(app));
        clickMenuItem(openMenu(), 1);
        assertEquals(0, SwitchPrefs.getRecommendState(app));
        clickMenuItem(openMenu(), 0);
        assertEquals(1, SwitchPrefs.getNotifyCleanState(app));
        clickMenuItem(openMenu(), 2);
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // The privacy page comes from the app's server; back walks the page history first
    @Test
    public void privacyPageFromServer() throws Exception {
        // Port 0 lets the stub server take any free port, which port() then reports.
        StubServer server = StubServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.port();
            // Points the server base at the stub, so the page URL built by the privacy screen
            // leads there.
            System.setProperty("booster.server", base);
            launch();
            clickMenuItem(openMenu(), 2);
            PrivacyActivity privacy = follow(main, PrivacyActivity.class);
            WebView webView = privacy.findViewById(R.id.webview);
            String url = shadowOf(webView).getLastLoadedUrl();
            // The page URL is the base, then /privacy_, the package name and .html.
            assertEquals(base + "/privacy_" + app.getPackageName() + ".html", url);
            // A real HTTP request checks that the stub answers this URL with 200 and a body
            // containing "privacy".
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, connection.getResponseCode());
            assertTrue(new Scanner(connection.getInputStream()).useDelimiter("\\A").next().toLowerCase().contains("privacy"));
            // the user follows a link from the page
            shadowOf(webView).pushEntryToHistory(url);
            shadowOf(webView).pushEntryToHistory(base + "/other.html");
            // With two history entries, back is consumed: the WebView goes back once and the
            // screen stays open.
            assertTrue(privacy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertFalse(privacy.isFinishing());
        } finally {
            // Stops the server even when an assert fails.
            server.stop();
        }
    }

    // The "turn locker back on" row shows only while the locker is off, and its button turns it on
    @Test
    public void lockerRowTurnsLockerOn() {
        // The locker is disabled before launch, so the row must be visible on the first load.
        SwitchPrefs.setChargingLockerDisabled(app, true);
        launch();
        View row = main.findViewById(R.id.ll_open_battery_screen);
        View button = main.findViewById(R.id.bt_open_battery_screen);
        assertEquals(View.VISIBLE, row.getVisibility());
        button.performClick();
        // The button re-enables the locker, hides itself and shows the saved-on toast.
        assertFalse(SwitchPrefs.isChargingLockerDisabled(app));
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(app.getString(R.string.result_screen_save_on_summery), ShadowToast.getTextOfLatestToast());
        resumeMain();
        // After the next load the whole row is gone, since the locker is now on.
        assertEquals(View.GONE, row.getVisibility());
    }

    // back once warns, back again within two seconds exits
    @Test
    public void doubleBackExits() {
        launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the press-again toast; the second follows at once, inside the
        // two-second window, and finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
