/*
 * Classifies ad unit IDs against the eight IDs that AdIds resolves for a context. It can tell
 * whether an ID is one of the four first-slot IDs, find the second-slot ID paired with a
 * first-slot ID, and give a short label for any of the eight. Each method rebuilds its lookup from
 * AdIds on every call, so no state is kept between calls.
 */
package com.fast.clean.memory.booster.master.ads;

import android.content.Context;

import com.fast.clean.memory.booster.master.config.AdIds;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdHelper {
    /**
     * Only first-slot IDs count, so a second-slot ID such as the one from getRewardAdId2 returns
     * false.
     */
    public static boolean isKnownAdId(final Context context, final String adId) {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(AdIds.getRewardAdId1(context));
        list.add(AdIds.getPopupAdId1(context));
        list.add(AdIds.getPromoAdId1(context));
        list.add(AdIds.getBannerAdId1(context));
        return list.contains(adId);
    }

    /**
     * Returns null for any ID that is not a first-slot key, including second-slot IDs; if two
     * getters resolve to the same ID, the later put wins.
     */
    public static String getPairedAdId(final Context context, final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(AdIds.getRewardAdId1(context), AdIds.getRewardAdId2(context));
        hashMap.put(AdIds.getPopupAdId1(context), AdIds.getPopupAdId2(context));
        hashMap.put(AdIds.getPromoAdId1(context), AdIds.getPromoAdId2(context));
        hashMap.put(AdIds.getBannerAdId1(context), AdIds.getBannerAdId2(context));
        return hashMap.get(s);
    }

    /**
     * The checks run in order, so the first matching ID decides the label.
     */
    public static String getAdTypeName(final Context context, final String s) {
        if (s.equals(AdIds.getRewardAdId1(context))) {
            return "r1";
        }
        if (s.equals(AdIds.getRewardAdId2(context))) {
            return "r2";
        } else if (s.equals(AdIds.getBannerAdId1(context))) {
            return "b1";
        } else if (s.equals(AdIds.getBannerAdId2(context))) {
            return "b2";
        } else if (s.equals(AdIds.getPopupAdId1(context))) {
            return "p1";
        } else if (s.equals(AdIds.getPopupAdId2(context))) {
            return "p2";
        } else if (s.equals(AdIds.getPromoAdId1(context))) {
            return "pr1";
        } else if (s.equals(AdIds.getPromoAdId2(context))) {
            return "pr2";
        } else {
            return "not defined";
        }
    }
}
