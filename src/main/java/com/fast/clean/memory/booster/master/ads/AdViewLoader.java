/*
 * Wraps one banner AdView whose request starts as soon as the object is built, and exposes loaded
 * and failed flags that the ads package reads directly. A wrapping listener updates those flags
 * before forwarding each callback to the caller's optional listener. A failure also sends an
 * analytics event keyed by the unit ID.
 */
package com.fast.clean.memory.booster.master.ads;

import android.content.Context;

import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.prefs.SignatureHashes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public final class AdViewLoader {

    /**
     * Every hash in SignatureHashes.HASHES is added as a test device on each request this class
     * builds.
     */
    private static final String[] testDeviceIds = SignatureHashes.HASHES;
    AdView adView;
    boolean loaded;
    boolean failed;

    /**
     * Loading starts inside the constructor. loaded becomes true in the onAdLoaded() override and
     * false again on any failure, which also sets failed.
     */
    public AdViewLoader(final Context context, final String posId, final AdListener listener) {
        // failed keeps its default false until a failure callback and is never cleared, so
        // retrying needs a new instance.
        this.loaded = false;
        this.adView = new AdView(context);
        this.adView.setAdUnitId(posId);
        this.adView.setAdSize(AdSize.BANNER);
        final AdRequest.Builder builder = new AdRequest.Builder();
        int i = 0;
        while (i < testDeviceIds.length) {
            builder.addTestDevice(testDeviceIds[i]);
            ++i;
        }

        // Callbacks pass through this wrapper so the flags are already set when the caller's
        // listener runs.
        this.adView.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                AdViewLoader.this.loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public final void onAdFailedToLoad(final int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdViewLoader.this.loaded = false;
                AdViewLoader.this.failed = true;
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("pos", posId);
                Analytics.trackEvent(context, "Ad_admobFailed", hashMap);
            }
        });
        // Each constructor call logs one Ad_loadingAdmob event, so a failed attempt is counted
        // both as loading and as failed.
        this.adView.loadAd(builder.build());
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("pos", posId);
        Analytics.trackEvent(context, "Ad_loadingAdmob", hashMap);
    }

}
