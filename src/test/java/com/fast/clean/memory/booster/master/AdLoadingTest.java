/*
 * Robolectric tests of ad handling. FacebookAdManager loads native ads per id, falls back to a
 * paired backup id when there is no fill, saves a snapshot of the boost result ad and hands each
 * loaded ad out once. ChargingLockActivity steps through a NativeAdsManager set, BannerAds loads
 * again after a failed preload, and AdHelper's tables pair and name the ids. Each test sets its
 * fills with fillWith before the call that loads, then idles the main looper so the load callbacks
 * run.
 */
package com.fast.clean.memory.booster.master;

import static com.fast.clean.memory.booster.master.NotifyBoostResultActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.fast.clean.memory.booster.master.ads.AdHelper;
import com.fast.clean.memory.booster.master.ads.AdSnapshot;
import com.fast.clean.memory.booster.master.ads.BannerAds;
import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Native ad loading, snapshots, backup ids and the lock screen's ad set. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // booster.server points at a loopback port for any code under test that reads it.
        System.setProperty("booster.server", "http://127.0.0.1:1");
        NotifyBoostResultActivityTest.clearAdLoaders();
    }

    @After
    public void tearDown() {
        // Without these resets, fills set in one test would still apply to loads in the next.
        NativeAd.resetFill();
        AdView.resetFill();
    }

    @Test
    public void nativeAdsLoadWithSnapshotsBackupIdsAndTakeOnce() throws Exception {
        String reward1 = AdIds.getRewardAdId1(app);
        String reward2 = AdIds.getRewardAdId2(app);
        // no fill on slot 1 (error 1001): its backup id loads
        FacebookAdManager.loadAd(app, reward1);
        // The no-fill callback is delivered through the main looper, so the entry checks below
        // hold only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FacebookAdManager.entries.containsKey(reward1));
        assertTrue(FacebookAdManager.entries.containsKey(reward2));

        // a boost's refresh: the loaded result ad's snapshot is saved and read back
        NativeAd.fillWith("Result title", "Result body", "Get", null, null, 600, 300);
        FacebookAdManager.refreshBoostAd(app);
        // The snapshot is not yet saved when refreshBoostAd returns, so the test polls with
        // waitFor instead of asserting at once.
        waitFor(() -> AdSnapshot.load(app, "fbad_BoostResult") != null);
        AdSnapshot snapshot = AdSnapshot.load(app, "fbad_BoostResult");
        assertEquals("Result title", snapshot.title);
        assertEquals("Get", snapshot.actionText);
        // a fresh snapshot with its ad loaded: no new load
        Object loader = FacebookAdManager.entries.get(reward1);
        FacebookAdManager.refreshBoostAd(app);
        // assertSame compares identity, so a replaced entry fails this check even if it equals the
        // old one.
        assertSame(loader, FacebookAdManager.entries.get(reward1));

        // takeAd hands out the loaded ad and removes it, so a second call for the same id returns
        // null.
        NativeAd ad = FacebookAdManager.takeAd(reward1);
        assertNotNull(ad);
        assertTrue(ad.isAdLoaded());
        assertNull(FacebookAdManager.takeAd(reward1));
    }

    @Test
    public void lockScreenBindsItsAdSetInTurn() {
        NativeAd.fillWith("First", "Body", "Go", null, null, 600, 300);
        // The sticky intent gives the lock screen a battery level of 50 out of a scale of 100 when
        // it registers its receiver.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        // Robolectric hands the sticky intent over inside registerReceiver, before onCreate sets the handler
        ChargingLockActivity.batteryHandler = new Handler(Looper.getMainLooper());
        ChargingLockActivity activity = Robolectric.buildActivity(ChargingLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.ad_title);
        assertEquals("First", title.getText().toString());

        // A second ad is added to the same set. Each bindNativeAd call moves to the next ad and
        // wraps around, so the title reads Second and then First again; a null set binds nothing
        // and returns false.
        NativeAdsManager set = activity.adLoader.getAd();
        NativeAd.fillWith("Second", "Body", "Go", null, null, 600, 300);
        set.nativeAds.add(NativeAd.loadedFor(app, set.placementId));
        assertTrue(activity.bindNativeAd(set));
        assertEquals("Second", title.getText().toString());
        assertTrue(activity.bindNativeAd(set));
        assertEquals("First", title.getText().toString());
        assertFalse(activity.bindNativeAd(null));
    }

    @Test
    public void bannerWhosePreloadFailedLoadsAgainWhenPreloadedOrShown() {
        // Both preloads run before any banner fill is set, so both fail; the fill set next serves
        // only the later calls, which shows those calls load again.
        BannerAds.preload(app, "b", null);
        BannerAds.preload(app, "r", null);
        shadowOf(Looper.getMainLooper()).idle();
        AdView.fillWith("Banner");
        boolean[] loaded = {false};
        BannerAds.preload(app, "b", new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded[0] = true;
            }
        });
        FrameLayout container = new FrameLayout(app);
        // The container starts GONE, so the VISIBLE check proves that show made it visible after
        // the banner loaded.
        container.setVisibility(View.GONE);
        BannerAds.show(app, container, "r", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void slotTablesPairAndNameTheIds() {
        // isKnownAdId accepts the first popup id but not the second. getPairedAdId maps a first id
        // to its second and returns null for a second id. getAdTypeName gives short names, and
        // "not defined" for an id outside the tables.
        assertTrue(AdHelper.isKnownAdId(app, AdIds.getPopupAdId1(app)));
        assertFalse(AdHelper.isKnownAdId(app, AdIds.getPopupAdId2(app)));
        assertEquals(AdIds.getPromoAdId2(app), AdHelper.getPairedAdId(app, AdIds.getPromoAdId1(app)));
        assertEquals(AdIds.getBannerAdId2(app), AdHelper.getPairedAdId(app, AdIds.getBannerAdId1(app)));
        assertNull(AdHelper.getPairedAdId(app, AdIds.getRewardAdId2(app)));
        assertEquals("r1", AdHelper.getAdTypeName(app, AdIds.getRewardAdId1(app)));
        assertEquals("pr2", AdHelper.getAdTypeName(app, AdIds.getPromoAdId2(app)));
        assertEquals("not defined", AdHelper.getAdTypeName(app, "other"));
    }
}
