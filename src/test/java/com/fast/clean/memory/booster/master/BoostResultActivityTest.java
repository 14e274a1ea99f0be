/*
 * Robolectric tests of BoostResultActivity. With the Play Store package installed, the screen
 * shows the freed memory, the rating card and the accessibility tip. Rating opens the store's
 * market url in that package, or the https page when no store activity resolves. Back starts
 * MainActivity with clear-top and single-top and finishes the screen half a second later. Without
 * the store package the rating card is GONE.
 */
package com.fast.clean.memory.booster.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.bitmaps.MemoryUtils;
import com.selreto.dcolorcleaner.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// The result screen after a boost.
@RunWith(RobolectricTestRunner.class)
public class BoostResultActivityTest {
    Application app;

    @Before
    public void setUp() {
        // booster.server points at a loopback port for any code under test that reads it.
        System.setProperty("booster.server", "http://127.0.0.1:9");
        app = RuntimeEnvironment.getApplication();
        // bucket B, variant b: the accessibility tip shows while the service is off
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5");
    }

    @Test
    public void showsFreedMemoryRatesInTheStoreAndGoesBack() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        // memoryBefore gets the current free memory, giving the result screen a start value. The
        // regex only checks the format: digits with dots or commas, a space, then B with an
        // optional k, M or G.
        MemoryUtils.memoryBefore = MemoryUtils.getAvailableMemory(app);
        BoostResultActivity result = Robolectric.buildActivity(BoostResultActivity.class).setup().get();

        assertTrue(((TextView) result.findViewById(R.id.memory_released)).getText().toString().matches("[0-9.,]+ [kMG]?B"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.five_star_rate).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.open_access).getVisibility());
        result.findViewById(R.id.five_star_rate_btn).performClick();
        // getNextStartedActivity takes the intent off the queue, so each later call sees only
        // activities started after it.
        Intent rate = shadowOf(result).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());

        // no store app handles it: the web page opens in the browser
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        result.findViewById(R.id.five_star_rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(result).getNextStartedActivity().getDataString());

        result.findViewById(R.id.back).performClick();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // the screen finishes half a second later without holding the UI thread meanwhile
        assertFalse(result.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(result.isFinishing());
    }

    @Test
    public void noRatingCardWithoutThePlayStore() {
        // No com.android.vending package is installed in this test, so the card stays hidden.
        BoostResultActivity result = Robolectric.buildActivity(BoostResultActivity.class).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.five_star_rate).getVisibility());
    }
}
