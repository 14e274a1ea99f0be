/*
 * Checks QuickBoostActivity started from the shortcut intent. With source bounds, it binds to
 * CleanningService, sets itself as the service's callback, shows a result popup and finishes when
 * the popup goes. Without bounds, it finishes at once and never binds. setUp builds one real
 * service and tells Robolectric to return that service's binder to any bind for its component, so
 * the activity talks to it in the same process. The clean time kept by EventTimePrefs is recorded
 * by a clean and left alone inside the cooldown.
 */
package com.fast.clean.memory.booster.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.fast.clean.memory.booster.master.services.CleanningService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// The one-tap boost from the launcher shortcut.
@RunWith(RobolectricTestRunner.class)
public class QuickBoostActivityTest {
    Application app;
    /**
     * This is the instance the activity binds to, so its callback field shows which activity
     * registered.
     */
    CleanningService service;

    @Before
    public void setUp() {
        System.setProperty("booster.server", "http://127.0.0.1:9");
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(CleanningService.class);
        // Any bindService for this component gets this binder, so the connection reaches the
        // service above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanningService.class),
                service.onBind(null));
    }

    // the shortcut's intent, as the launcher sends it with the icon's bounds
    QuickBoostActivity start(Rect bounds) {
        Intent shortcut = new Intent("com.nevergiveup.doit.shortcut").setClass(app, QuickBoostActivity.class);
        shortcut.setSourceBounds(bounds);
        return Robolectric.buildActivity(QuickBoostActivity.class, shortcut).setup().get();
    }

    // the spin (run through by Robolectric's frames) ends in the result popup, and the screen
    // finishes when the popup goes; returns the popup's text
    String spinToResult(QuickBoostActivity boost) {
        // Runs the posted work: the bind, the spin frames and the popup.
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves the bound connection reached this service instance.
        assertSame(boost, service.callback);
        String text = boost.resultPopup.getText().toString();
        assertFalse(boost.isFinishing());
        // Three seconds covers the popup's display and dismissal, after which the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(boost.isFinishing());
        return text;
    }

    @Test
    public void cleansThroughTheServiceAndShowsTheFreedMemory() {
        String text = spinToResult(start(new Rect(100, 300, 180, 380)));
        // The text doubles as the failure message. A matching example is "Freed 12.5 MB of
        // memory".
        assertTrue(text, text.matches("Freed [0-9.,]+ [kMG]?B of memory"));
        // The clean time must have been recorded within the last 10 seconds.
        assertTrue(System.currentTimeMillis() - EventTimePrefs.getCleanTime(app) < 10000);
    }

    @Test
    public void insideTheCooldownNothingToClean() {
        // Recording a clean just before the start puts the shortcut inside the cooldown.
        EventTimePrefs.recordCleanTime(app);
        long cleanTime = EventTimePrefs.getCleanTime(app);
        String text = spinToResult(start(new Rect(100, 300, 180, 380)));
        assertEquals(app.getString(R.string.cleanedNull), text);
        // An unchanged time means no new clean was recorded.
        assertEquals(cleanTime, EventTimePrefs.getCleanTime(app));
    }

    @Test
    public void withoutSourceBoundsFinishesAtOnce() {
        QuickBoostActivity boost = start(null);
        assertTrue(boost.isFinishing());
        // With no bounds, no service connection was ever made.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The service never received this activity as its callback.
        assertNotEquals(boost, service.callback);
    }
}
