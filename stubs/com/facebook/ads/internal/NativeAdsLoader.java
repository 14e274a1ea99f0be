// Stand-in for the Facebook Audience Network ad loader: load() loads count ads for the placement
// on the main thread and reports to its listener. There is no ad network here: it answers "no
// fill" (error 1001) unless a test's own call to NativeAd.fillWith made ads available.
// refreshEnabled and refreshRunnable are its refresh switch and task; this stand-in never
// refreshes on its own.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdsLoader {

    public boolean refreshEnabled = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshRunnable;
    public NativeAdsManager.LoaderListener listener;

    public NativeAdsLoader(final Context context, final String placementId, AdPlacementType placementType, int adSize,
            final int count) {
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                List ads = new ArrayList();
                for (int n = 0; n < count; n++) {
                    NativeAd ad = NativeAd.loadedFor(context, placementId);
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
                if (listener == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    listener.onError(new AdError(1001, "No fill"));
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        };
    }

    public final void load() {
        handler.post(refreshRunnable);
    }
}
