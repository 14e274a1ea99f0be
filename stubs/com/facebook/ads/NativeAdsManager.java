// Stand-in for the Facebook Audience Network native-ad set: the ads of one placement that a
// loader fetches (numAdsRequested at a time), the loaded ads (adIndex counts the ads taken), the
// listener and the loader; autoRefreshDisabled stops the loader's refresh.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAdsManager {

    /** Ad size of the loader: none for native ads. */
    public static final int NO_AD_SIZE = -1;

    public final Context context;
    public final String placementId;
    public int numAdsRequested = 1;
    public List nativeAds = new ArrayList();
    public int adIndex;
    public Listener listener;
    public com.facebook.ads.internal.NativeAdsLoader loader;
    public boolean autoRefreshDisabled;

    public NativeAdsManager(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The set's listener: the ads loaded, or the load failed. */
    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError error);
    }

    /** The loader's listener: stores the loaded ads in the set and tells its listener, or passes the error on. */
    public static final class LoaderListener {

        private final NativeAdsManager manager;

        public LoaderListener(NativeAdsManager manager, EnumSet cacheFlags) {
            this.manager = manager;
        }

        public final void onAdsLoaded(List ads) {
            manager.nativeAds = ads;
            manager.adIndex = 0;
            if (manager.listener != null) {
                manager.listener.onAdsLoaded();
            }
        }

        public final void onError(AdError error) {
            if (manager.listener != null) {
                manager.listener.onAdError(error);
            }
        }
    }
}
