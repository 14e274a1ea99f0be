/*
 * Checks BGIService, which reads the foreground app from usage events and, when the kept "bgi"
 * config says an ad is due, adds a native-ad overlay through the window manager. setUp keeps a
 * config with a 1000 ms check interval and two rate entries, chosen by the time since the start
 * stamp in the bgi_tafl prefs, and gives NativeAd a fixed fill. check adds a foreground event,
 * advances the looper by one check interval and returns the views currently added. The tests
 * remove the overlay by its close button, the back key and a home-key broadcast. They also check
 * that no overlay appears for this app's own package or after the service is destroyed.
 */
package com.fast.clean.memory.booster.master.bgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.config.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The background full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class BGIServiceTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        System.setProperty("booster.server", "http://127.0.0.1:1");
        // nothing due in the first day; past every interval the last entry (rate 1) applies
        ConfigStore.keepConfig(app, "{\"bgi\":{\"enabled\":true,\"placementId\":\"bgi_main\",\"backupPlacementId\":\"bgi_backup\","
                + "\"checkInterval\":1000,\"rateConfigs\":[{\"interval\":" + DAY + ",\"rate\":0},{\"interval\":" + 2 * DAY + ",\"rate\":1}]}}");
        // The overlay test reads this title and body back from the added view.
        NativeAd.fillWith("Overlay title", "Overlay body", "Open", null, null, 600, 300);
    }

    @After
    public void tearDown() {
        // Clears the NativeAd fill, so later tests do not inherit it.
        NativeAd.resetFill();
    }

    private void setStartTime(long startTime) {
        // The service measures the time since this stamp to pick a rate entry.
        app.getSharedPreferences("bgi_tafl", Context.MODE_PRIVATE).edit().putLong("bgi_tafl", startTime).commit();
    }

    private List<View> check(String foregroundPackage) {
        // The event is stamped 1 ms in the past, so it is the latest event when the service
        // queries up to now.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(foregroundPackage, System.currentTimeMillis() - 1,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        // 1000 ms equals the configured checkInterval, so one check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Lists the views the shadow window manager holds right now.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void overlayShowsWhenDueAndCloseBackAndHomeRemoveIt() {
        // A start stamp of now is less than DAY old, so the first entry (rate 0) applies and
        // nothing shows.
        setStartTime(new Date().getTime());
        Robolectric.buildService(BGIService.class).create().startCommand(0, 1);
        assertEquals(0, check("com.example.game").size());

        // Ten days is past both the 1-day and 2-day intervals, so the rate-1 entry applies.
        setStartTime(new Date().getTime() - 10 * DAY);
        List<View> views = check("com.example.game");
        assertEquals(1, views.size());
        assertEquals("Overlay title", ((TextView) views.get(0).findViewById(R.id.fb_native_ad_tv_title)).getText().toString());
        assertEquals("Overlay body", ((TextView) views.get(0).findViewById(R.id.fb_native_ad_tv_content)).getText().toString());
        views.get(0).findViewById(R.id.fb_native_inter_btn_close).performClick();
        // After the close click, the next check leaves no view in the window manager.
        assertEquals(0, check("com.example.game").size());

        views = check("com.example.news");
        assertEquals(1, views.size());
        // The back key goes to the overlay view itself. The following check, with this app in
        // front, must also add nothing.
        views.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // this app in front: excluded
        assertEquals(0, check(app.getPackageName()).size());

        views = check("com.example.mail");
        assertEquals(1, views.size());
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast sent for the home
        // key. Idling delivers it to the service's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().isEmpty());
    }

    @Test
    public void noOverlayAfterTheServiceIsStartedTwiceAndDestroyed() {
        // Resets the static showing flag, which may still be set from the other test.
        BGIService.setAdShowing(false);
        setStartTime(new Date().getTime() - 10 * DAY);
        // The start stamp makes an ad due, so only the destroy can explain the empty list below.
        Robolectric.buildService(BGIService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        assertEquals(0, check("com.example.game").size());
    }
}
