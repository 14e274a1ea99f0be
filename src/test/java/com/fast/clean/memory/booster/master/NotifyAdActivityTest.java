/*
 * Robolectric tests of the ad notification posted by LockScreenService when started with its start
 * action. When no native ad fills, notification 2 is never posted, and NotifyAdActivity shows its
 * gift-box banner. When a popup ad fills, a big-picture notification is posted, and its content
 * intent opens the popup with the ad's title and action. A local HttpServer serves the ad's image
 * and icon so the push can fetch them, and the last check waits for the listener thread that
 * builds the push to end.
 */
package com.fast.clean.memory.booster.master;

import static com.fast.clean.memory.booster.master.NotifyBoostResultActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.services.LockScreenService;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The ad notification and the popup it opens. */
@RunWith(RobolectricTestRunner.class)
public class NotifyAdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // serves a small PNG for the ad's image and icon urls
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back below into booster.server;
        // the server is stopped in tearDown.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png.toByteArray() : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("booster.server", "http://127.0.0.1:" + server.getAddress().getPort());
        SwitchPrefs.disableNotifyClean(app);
        NotifyBoostResultActivityTest.clearAdLoaders();
    }

    @After
    public void tearDown() {
        server.stop(0);
        NativeAd.resetFill();
        AdView.resetFill();
    }

    private void startService() {
        // Each call builds a new service instance and delivers the start action to it.
        Robolectric.buildService(LockScreenService.class, new Intent("com.abcd.hijkl.startservice")).create().startCommand(0, 1);
    }

    @Test
    public void adNotificationShowsTheAdOrTheGiftBoxBanner() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // no native fill: the popup banner would fill, but AdLoader.loadAd stays behind the guard
        AdView.fillWith("banner");
        startService();
        // Since nothing should appear, there is no condition to poll for: 50 rounds of idling, 20
        // ms apart, give background loads about a second to post before the absence check.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(notifications.getNotification(2));
        NotifyAdActivity giftBox = Robolectric.buildActivity(NotifyAdActivity.class).setup().get();
        assertEquals(View.GONE, giftBox.findViewById(R.id.result_popup).getVisibility());
        assertEquals(View.VISIBLE, giftBox.findViewById(R.id.fl_admob_banner).getVisibility());
        assertNotNull(giftBox.findViewById(R.id.iv_ad_loading).getBackground());

        // a popup ad that fills: the big-picture push, which opens the ad
        String base = System.getProperty("booster.server");
        // The fill's size matches the served 8 by 4 image, and its urls point at the local server.
        NativeAd.fillWith("Ad title", "Ad body", "Install", base + "/image.png", base + "/icon.png", 8, 4);
        startService();
        // The notification appears asynchronously, so the test polls until id 2 exists.
        waitFor(() -> notifications.getNotification(2) != null);
        Notification pushed = notifications.getNotification(2);
        assertNotNull(pushed);
        assertEquals(Notification.BigPictureStyle.class.getName(), pushed.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Ad title", pushed.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the Intent inside the PendingIntent, and the popup is built from it
        // as a tap would build it.
        Intent opened = shadowOf(pushed.contentIntent).getSavedIntent();
        NotifyAdActivity activity = Robolectric.buildActivity(NotifyAdActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_popup).getVisibility());
        assertEquals("Ad title", ((TextView) activity.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.ad_install)).getText().toString());
        // the push's thread ends once the notification is out
        BooleanSupplier pushThreadsEnded = () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
                Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith("com.fast.clean.memory.booster.master.ads.AdLoader$NativeAdListener")));
        waitFor(pushThreadsEnded);
        assertTrue(pushThreadsEnded.getAsBoolean());
    }
}
