package com.fast.clean.memory.booster.master.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fast.clean.memory.booster.master.config.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public final class BannerAds {
    /**
     * Keyed by caller-chosen names. show removes the entry, so each preloaded loader serves one
     * show at most.
     */
    private static Map loaders = new HashMap();

    /**
     * Does nothing if the key is already present and its request has not failed, so a listener
     * passed in a later call is ignored.
     */
    public static void preload(final Context context, final String key, final AdListener listener) {
        if (!loaders.containsKey(key) || ((AdViewLoader) loaders.get(key)).failed) {
            final AdViewLoader loader = new AdViewLoader(context, "ca-app-pub-0000000000000000/0000000000", listener);
            loaders.put(key, loader);
        }
    }

    /**
     * Takes the preloaded loader for key, or creates a new one when there is none or its request has
     * failed. Either way, the map no longer holds key afterwards.
     */
    public static void show(final Context context, final ViewGroup viewGroup, final String key, final AdListener listener) {
        AdViewLoader adViewLoader = null;
        if (loaders.containsKey(key)) {
            adViewLoader = (AdViewLoader) loaders.remove(key);
        }
        if (adViewLoader == null || adViewLoader.failed) {
            adViewLoader = new AdViewLoader(context, "ca-app-pub-0000000000000000/0000000000", listener);
        }
        // The banner is centred at its own size.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        final AdView adView = adViewLoader.adView;
        // A loaded ad shows the container at once. Otherwise the listener is replaced, so the
        // preload listener stops receiving callbacks and the container appears from onAdLoaded().
        if (adViewLoader.loaded) {
            viewGroup.setVisibility(View.VISIBLE);
        } else {
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    viewGroup.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public final void onAdFailedToLoad(final int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (listener != null) {
                        listener.onAdFailedToLoad(errorCode);
                    }
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("pos", key);
                    Analytics.trackEvent(context, "Ad_admobFailed", hashMap);
                }
            });
        }
        // The view is attached even before loading finishes. The visibility of viewGroup decides
        // when it appears.
        viewGroup.addView(adView, layoutParams);
    }

}
