/*
 * Keeps at most one native ad loader per ad ID in the shared entries map and manages its life
 * cycle. loadAd replaces any entry for an ID with a new AdLoader and starts a NativeAd request
 * whose listeners receive that loader. takeAd and removeEntry hand an entry out and drop it from
 * the map. refreshBoostAd decides whether the boost-result ad needs reloading from the loaded
 * state of the two reward entries and the age of a snapshot saved under fbad_BoostResult. Neither
 * loading method does anything without a network connection.
 */
package com.fast.clean.memory.booster.master.ads;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.fast.clean.memory.booster.master.bitmaps.NetworkUtils;
import com.fast.clean.memory.booster.master.bitmaps.NotificationUtils;
import com.fast.clean.memory.booster.master.config.AdIds;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FacebookAdManager {

    /**
     * Public and raw-typed; values are cast to AdLoader on every read.
     */
    public static Map entries;

    static {
        entries = new HashMap();
    }

    /**
     * Reloads unless a reward entry holds a loaded ad and the snapshot is at most 300000 ms old.
     * For example, a snapshot saved 200 s ago keeps the current ad, while one saved 301 s ago does
     * not. A reload deletes the file first and always requests the first reward ID.
     */
    public static void refreshBoostAd(final Context context) {
        if (NetworkUtils.isNetworkConnected(context)) {
            boolean reload = true;
            if (hasLoadedAd(AdIds.getRewardAdId1(context)) || hasLoadedAd(AdIds.getRewardAdId2(context))) {
                final AdSnapshot snapshot = AdSnapshot.load(context, "fbad_BoostResult");
                // A loaded ad saved less than five minutes ago is still fresh
                if (snapshot != null && System.currentTimeMillis() - snapshot.savedTime <= 300000L) {
                    reload = false;
                }
            }
            if (reload) {
                // Joins the files directory and fbad_BoostResult with exactly one slash between
                // them, whether or not the path already ends in one.
                final String absolutePath = context.getFilesDir().getAbsolutePath();
                String path;
                if (absolutePath.endsWith("/")) {
                    path = absolutePath + "fbad_BoostResult";
                } else {
                    path = absolutePath + "/fbad_BoostResult";
                }
                final File file = new File(path);
                if (file.exists() && !file.isDirectory()) {
                    file.delete();
                }
                loadAd(context, AdIds.getRewardAdId1(context));
            }
        }
    }

    /**
     * False when there is no entry or no ad. Otherwise it returns whether the ad is loaded.
     */
    private static boolean hasLoadedAd(final String adId) {
        final AdLoader adLoader = (AdLoader) entries.get(adId);
        if (adLoader != null) {
            if (adLoader.ad == null) {
                return false;
            }
            if (adLoader.ad.isAdLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels notification 1 for either promo ID or notification 2 for either popup ID before the
     * request starts.
     */
    public static void loadAd(final Context context, final String adId) {
        if (NetworkUtils.isNetworkConnected(context)) {
            final AdLoader adLoader = new AdLoader();
            if (AdIds.getPromoAdId1(context).equals(adId) || AdIds.getPromoAdId2(context).equals(adId)) {
                NotificationUtils.cancelNotification(context, 1);
            } else if (AdIds.getPopupAdId1(context).equals(adId) || AdIds.getPopupAdId2(context).equals(adId)) {
                NotificationUtils.cancelNotification(context, 2);
            }
            // Any earlier loader for this ID is dropped at once, even if the new request later
            // fails; if NativeAd setup throws, the stack trace is printed and the new entry stays
            // in the map.
            FacebookAdManager.entries.remove(adId);
            FacebookAdManager.entries.put(adId, adLoader);

            adLoader.context = context;
            try {
                adLoader.ad = new NativeAd(context, adId);
                adLoader.ad.setAdListener(new AdLoader.NativeAdListener(adLoader, context, adId));
                adLoader.ad.setImpressionListener(new AdLoader.NativeAdImpressionListener(adLoader, context, adId));
                adLoader.ad.loadAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes the entry, so a second call for the same ID returns null. The returned ad may not be
     * loaded yet.
     */
    public static NativeAd takeAd(final String adId) {
        final AdLoader adLoader = (AdLoader) entries.remove(adId);
        NativeAd ad;
        if (adLoader == null) {
            ad = null;
        } else {
            ad = adLoader.ad;
        }
        return ad;
    }

    /**
     * Like takeAd, but returns the whole loader, or null when the ID is absent.
     */
    public static AdLoader removeEntry(final String adId) {
        return (AdLoader) entries.remove(adId);
    }


}
