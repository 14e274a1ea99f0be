/*
 * Requests a batch of Facebook native ads for one placement through NativeAdsManager, setting up
 * the manager's loader by hand from its own fields. When the batch arrives, the manager is stored
 * under the placement id and ChargingLockActivity's battery handler receives message 9. getAd
 * returns the manager for the most recently loaded placement. Error 1001 on a known id retries
 * with the paired id.
 */
package com.fast.clean.memory.booster.master.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.internal.AdPlacementType;
import com.facebook.ads.internal.NativeAdsLoader;
import com.fast.clean.memory.booster.master.ChargingLockActivity;
import com.fast.clean.memory.booster.master.bitmaps.NetworkUtils;
import com.fast.clean.memory.booster.master.analytics.FacebookPurchaseLogger;
import com.fast.clean.memory.booster.master.config.AdIds;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public final class BoostAdLoader implements AdListener, NativeAdsManager.Listener {
   private Context context;
   private NativeAdsManager adRequest;
   private String placementId;
   /**
    * Maps placement id to its loaded manager; it is filled only in onAdsLoaded, so getAd returns
    * null until the current placement has finished loading.
    */
   private Map ads = new HashMap();

   public final NativeAdsManager getAd() {
      return (NativeAdsManager)this.ads.get(this.placementId);
   }

   public final void load(Context context, String placementId) {
      this.context = context;
      // When offline, only the context is updated; placementId and adRequest keep their earlier
      // values.
      if(NetworkUtils.isNetworkConnected(context)) {
         this.adRequest = new NativeAdsManager(context, placementId);
         this.adRequest.setListener(this);
         this.placementId = placementId;
         NativeAdsManager manager = this.adRequest;
         EnumSet cacheFlags = EnumSet.of(NativeAd.MediaCacheFlag.NONE);
         AdPlacementType placementType = AdPlacementType.NATIVE_UNKNOWN;
         int adCount = manager.numAdsRequested;
         manager.loader = new NativeAdsLoader(manager.context, manager.placementId, placementType, NativeAdsManager.NO_AD_SIZE, adCount);
         // Keeps the manager's disabled auto-refresh setting by turning refresh off on the new
         // loader and dropping any refresh already queued.
         if(manager.autoRefreshDisabled) {
            NativeAdsLoader controller = manager.loader;
            controller.refreshEnabled = false;
            controller.handler.removeCallbacks(controller.refreshRunnable);
         }

         manager.loader.listener = new NativeAdsManager.LoaderListener(manager, cacheFlags);
         manager.loader.load();
      }
   }

   @Override
   public final void onError(AdError error) {
   }

   @Override
   public final void onAdLoaded(Ad ad) {
   }

   @Override
   public final void onAdClicked() {
      FacebookPurchaseLogger.logPurchase(this.context);
   }

   @Override
   public final void onAdsLoaded() {
      this.ads.put(this.placementId, this.adRequest);
      // The manager is stored before message 9 is sent, so a handler that calls getAd already
      // finds it.
      ChargingLockActivity.getBatteryHandler().sendEmptyMessage(9);
   }

   @Override
   public final void onAdError(AdError error) {
      // Example: error 1001 on a known id with paired id X calls load(context, X), which replaces
      // placementId, so later calls to getAd look up X.
      if(error.getErrorCode() == 1001) {
         if(AdHelper.isKnownAdId(this.context, this.placementId)) {
            String referralId = AdHelper.getPairedAdId(this.context, this.placementId);
            if(!TextUtils.isEmpty(referralId)) {
               this.load(this.context, referralId);
            }
         }
      }
   }
}
