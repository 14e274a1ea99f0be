/*
 * Robolectric tests of the charging lock screen. LockScreenService is started in setUp with a
 * charging battery and opens ChargingLockActivity on power and screen-off broadcasts. It does so
 * only when the locker is enabled, no call is off-hook, the device is portrait, no boost runs and
 * the first launch is over an hour old. The other tests cover the screen's charge display, its
 * menu, clock and slide to unlock, and the shapes of its battery, star and ad views. Static fields
 * of the service and the activity are reset before each test because they persist across tests in
 * one JVM.
 */
package com.fast.clean.memory.booster.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.services.LockScreenService;
import com.fast.clean.memory.booster.master.view.ActivityStateHelper;
import com.fast.clean.memory.booster.master.view.BatteryView;
import com.fast.clean.memory.booster.master.view.SildeLayout;
import com.fast.clean.memory.booster.master.view.StarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargingLockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("booster.server", "http://127.0.0.1:9");
        // Clears the service's static receiver fields through reflection, so the service started
        // below does not reuse receivers from an earlier test's run.
        for (String name : new String[]{"screenReceiver", "powerReceiver"}) {
            Field field = LockScreenService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ChargingLockActivity.isForeground = false;
        ChargingLockActivity.isVisible = false;
        // first launch two hours ago: past the shipped locker delay of an hour
        app.getSharedPreferences("action_time", 0).edit()
                .putLong("first_launch_time", System.currentTimeMillis() - 7200000L).commit();
        // Sticky broadcasts also reach receivers registered later, so the service sees an
        // AC-charging battery when it starts.
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
    }

    /**
     * Sends a sticky battery state with the level out of 100, the status and the plug type, then
     * idles so the registered receivers have handled it.
     */
    private void battery(int level, int status, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("scale", 100).putExtra("status", status).putExtra("plugged", plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the broadcast started nothing. Because getNextStartedActivity consumes the
     * intent, each call checks only what this broadcast started, and any started activity must be
     * the lock screen.
     */
    private Intent opened(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            assertEquals(ChargingLockActivity.class.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    // The open conditions
    @Test
    public void opensOnlyUnderItsConditions() {
        // Each blocking condition is set, checked to open nothing and undone before the next one,
        // so exactly one condition blocks at a time.
        SwitchPrefs.setChargingLockerDisabled(app, true);
        assertNull(opened(Intent.ACTION_POWER_CONNECTED));
        SwitchPrefs.setChargingLockerDisabled(app, false);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(opened(Intent.ACTION_POWER_CONNECTED));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

        RuntimeEnvironment.setQualifiers("+land");
        assertNull(opened(Intent.ACTION_POWER_DISCONNECTED));
        RuntimeEnvironment.setQualifiers("+port");

        // a boost running
        ActivityStateHelper.cleaningInProgress = true;
        assertNull(opened(Intent.ACTION_POWER_CONNECTED));
        ActivityStateHelper.cleaningInProgress = false;

        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails both asserts.
        assertTrue(opened(Intent.ACTION_POWER_CONNECTED).getBooleanExtra("power_connect", false));
        assertEquals(false, opened(Intent.ACTION_POWER_DISCONNECTED).getBooleanExtra("power_connect", true));

        // Screen-off opens the lock only while the battery reports charging; USB counts as
        // plugged, just as AC does.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertNull(opened(Intent.ACTION_SCREEN_OFF));
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertTrue(opened(Intent.ACTION_SCREEN_OFF).getBooleanExtra("power_connect", false));

        // inside the first-launch delay
        ChargingLockActivity.isVisible = false;
        app.getSharedPreferences("action_time", 0).edit().putLong("first_launch_time", System.currentTimeMillis()).commit();
        assertNull(opened(Intent.ACTION_POWER_CONNECTED));
        assertNull(opened(Intent.ACTION_SCREEN_OFF));
    }

    // The screen and its menu
    @Test
    public void screenShowsTheChargeAndItsMenuWorks() {
        Intent intent = opened(Intent.ACTION_POWER_CONNECTED);
        // Android posts the sticky battery intent to a new receiver; Robolectric hands it over
        // inside registerReceiver, before onCreate has set the handler
        ChargingLockActivity.batteryHandler = new Handler(Looper.getMainLooper());
        ActivityController<ChargingLockActivity> controller = Robolectric.buildActivity(ChargingLockActivity.class, intent).setup();
        ChargingLockActivity activity = controller.get();
        // The level of 50 from setUp shows as "50%".
        assertEquals("50%", activity.batteryTxt.getText().toString());
        assertEquals(View.VISIBLE, activity.chargingTxt.getVisibility());
        // no fill for the native ad: the banner is tried
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("Ad_loadingAdmob"));

        // A new sticky broadcast at 85 reaches the running screen: the text, the battery view's
        // level of 0.85 and the constant-charge image all follow it.
        battery(85, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("85%", activity.batteryTxt.getText().toString());
        assertEquals(0.85f, activity.batteryView.getMyLevel(), 0.001f);
        ImageView constant = activity.findViewById(R.id.full_charge_img);
        assertEquals(R.drawable.test_b_charging_constant_light, shadowOf(constant.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.trickle_charge).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_charge_status).getVisibility());
        assertEquals(app.getString(R.string.trickle_charge), ((TextView) activity.findViewById(R.id.charge_title)).getText().toString());

        // The clock is blanked, then the looper moves past one minute, so a refresh must have
        // written a five-character time such as 09:41.
        activity.timeTxt.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(5, activity.timeTxt.getText().length());

        activity.adContainer.setVisibility(View.VISIBLE); // as with a native ad bound
        // Item 1 hides the ad container, shows a toast containing " 3" and stores
        // lastUserRemoveAdsTime. A null view is enough for the list's item listener.
        activity.settingsLayout.performClick();
        ListView menu = activity.popupMenu.listView;
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.adContainer.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 3"));
        assertTrue(app.getSharedPreferences("action_time", 0).getLong("lastUserRemoveAdsTime", 0) > 0);

        // Item 0 disables the locker and finishes this screen.
        menu.performItemClick(null, 0, 0);
        assertTrue(SwitchPrefs.isChargingLockerDisabled(app));
        assertTrue(activity.isFinishing());

        // A fresh lock screen is built because the first one is finishing. The swipe goes from x
        // 10 to x 200 at one height. After a second of looper time, computeScroll completes the
        // scroll and the slide's activity finishes.
        SildeLayout slide = Robolectric.buildActivity(ChargingLockActivity.class, intent).setup().get().findViewById(R.id.silding_layout);
        long t = SystemClock.uptimeMillis();
        slide.onTouch(slide, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        slide.onTouch(slide, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 100, 0));
        slide.onTouch(slide, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        slide.computeScroll();
        assertTrue(((Activity) slide.getContext()).isFinishing());
    }

    /**
     * Detaches the view and adds it back at the same index, so it goes through detach and attach
     * as if it had left the window.
     */
    static void leaveAndReturn(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(view, index);
    }

    // The battery, the stars and the ad image keep their shape, and draw again after they
    // leave the window and come back
    @Test
    public void chargeViewsKeepTheirShapeAndDrawAgain() throws Exception {
        ChargingLockActivity.batteryHandler = new Handler(Looper.getMainLooper());
        ChargingLockActivity activity = Robolectric.buildActivity(ChargingLockActivity.class,
                opened(Intent.ACTION_POWER_CONNECTED)).setup().get();

        // taller than the battery picture: the picture spans the view's width
        BatteryView battery = activity.batteryView;
        // A 100 by 400 box is taller than the picture's shape. The canvas records only the first
        // drawBitmap and maps the bitmap's bounds through its matrix, so the width must come out
        // at 100 within one pixel.
        battery.layout(0, 0, 100, 400);
        RectF drawn = new RectF();
        battery.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                if (drawn.isEmpty()) {
                    drawn.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    matrix.mapRect(drawn);
                }
            }
        });
        assertEquals(100f, drawn.width(), 1f);

        leaveAndReturn(battery);
        battery.setLevel(0.9f);
        assertEquals(0.9f, battery.getLevel(), 0.001f);

        StarView stars = activity.findViewById(R.id.start_view);
        stars.layout(0, 0, 100, 400);
        // Particles appear some time after layout, so the test polls; drawing after reattaching
        // must not throw.
        NotifyBoostResultActivityTest.waitFor(() -> !stars.particles.isEmpty());
        assertFalse(stars.particles.isEmpty());
        leaveAndReturn(stars);
        stars.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));

        // an ad picture of unknown size is shown square
        ImageView ad = activity.findViewById(R.id.ad_banner);
        ad.setImageDrawable(new ColorDrawable(Color.GRAY));
        // A ColorDrawable has no intrinsic size, so with the width fixed at 300 and the height
        // unspecified, the view takes its height from its width.
        ad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(300, ad.getMeasuredHeight());
    }
}
