package com.fast.clean.memory.booster.master.config;

import android.content.Context;

/**
 * Ad placement ids of the config document. Each slot has a first id and a backup second id.
 */
public final class AdIds {
    public static String getRewardAdId1(Context context) {
        return ConfigStore.getConfig(context).optString("rewardAdId1");
    }

    public static String getRewardAdId2(Context context) {
        return ConfigStore.getConfig(context).optString("rewardAdId2");
    }

    public static String getPopupAdId1(Context context) {
        return ConfigStore.getConfig(context).optString("popupAdId1");
    }

    public static String getPopupAdId2(Context context) {
        return ConfigStore.getConfig(context).optString("popupAdId2");
    }

    public static String getPromoAdId1(Context context) {
        return ConfigStore.getConfig(context).optString("promoAdId1");
    }

    public static String getPromoAdId2(Context context) {
        return ConfigStore.getConfig(context).optString("promoAdId2");
    }

    public static String getBannerAdId1(Context context) {
        return ConfigStore.getConfig(context).optString("bannerAdId1");
    }

    public static String getBannerAdId2(Context context) {
        return ConfigStore.getConfig(context).optString("bannerAdId2");
    }
}
