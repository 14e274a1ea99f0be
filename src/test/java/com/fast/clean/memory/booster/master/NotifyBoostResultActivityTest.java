/*
 * Checks the path from LockScreenService's start to notification id 1, then to
 * NotifyBoostResultActivity through that notification's content intent, and then the task's
 * refusals to post again. The service start posts the notification once the banner load has run.
 * Opening the activity cancels the notification, puts an AdView in the banner frame and, after
 * about four seconds, shows the finished text. BoostNotificationTask is then run directly, first
 * inside the interval and then with the clean switch off. Ad loader statics are cleared before
 * each test and the ad fill is reset after, so loads do not carry over between tests.
 */
package com.fast.clean.memory.booster.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.fast.clean.memory.booster.master.ads.BannerAds;
import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.bitmaps.NotificationUtils;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.services.LockScreenService;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The boost notification and the clean it opens. */
@RunWith(RobolectricTestRunner.class)
public class NotifyBoostResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Set before any app code runs, so the app's server requests go to the loopback address
        // for this test.
        System.setProperty("booster.server", "http://127.0.0.1:1");
        // Runs before each test, because the loader maps are static and outlive a single test
        // instance.
        clearAdLoaders();
    }

    /** The ad loaders are kept in statics: earlier tests' loads would stand in for this test's. */
    static void clearAdLoaders() throws Exception {
        FacebookAdManager.entries.clear();
        // The loaders field is private, so reflection opens it. get(null) works because the field
        // is static, and the value is cleared through a raw Map cast.
        Field loaders = BannerAds.class.getDeclaredField("loaders");
        loaders.setAccessible(true);
        ((Map) loaders.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Undoes the AdView.fillWith call, so the next test starts with no banner fill.
        AdView.resetFill();
    }

    /**
     * Polls up to 250 times, idling the main looper and then sleeping 20 ms, so it waits about 5
     * seconds at most. It returns quietly when time runs out, so callers must assert afterwards,
     * as the next lines do.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void boostNotificationOpensTheCleanWithTheBannerTried() throws Exception {
        // the promo ads find no fill, so the promo banner's load posts the notification
        AdView.fillWith("banner");
        // startCommand(0, 1) passes flags 0 and start id 1, and the service reacts to the intent's
        // action.
        Robolectric.buildService(LockScreenService.class, new Intent("com.abcd.hijkl.startservice")).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.getNotification(1) != null);
        assertNotNull(notifications.getNotification(1));
        // getSavedIntent returns the intent wrapped in the PendingIntent, which is what tapping
        // the notification would launch.
        Intent opened = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(NotifyBoostResultActivity.class.getName(), opened.getComponent().getClassName());

        // setup() runs create, start and resume. The activity cancels id 1 during these steps, as
        // the next assert shows.
        NotifyBoostResultActivity activity = Robolectric.buildActivity(NotifyBoostResultActivity.class, opened).setup().get();
        assertNull(notifications.getNotification(1));
        FrameLayout banner = activity.findViewById(R.id.fl_admob_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Advancing the clock 4100 ms takes it just past the delay before the finished text
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_finished_text).getVisibility());
        assertTrue(NotifyBoostResultActivity.isResultShown());

        // inside the interval: none
        new NotificationUtils.BoostNotificationTask(app).run();
        assertNull(notifications.getNotification(1));

        // switch off: no notification even with the interval passed
        SwitchPrefs.disableNotifyClean(app);
        // Clearing action_time removes the recorded times, so the interval counts as passed and
        // only the switch can block the post.
        app.getSharedPreferences("action_time", Context.MODE_PRIVATE).edit().clear().commit();
        new NotificationUtils.BoostNotificationTask(app).run();
        assertNull(notifications.getNotification(1));
    }
}
