package com.fast.clean.memory.booster.master.ads;

import android.content.Context;

import com.facebook.ads.ImpressionListener;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;

final class AdLoader$4 implements ImpressionListener {
   final Context context;
   final String placementId;
   final AdLoader loader;

   AdLoader$4(AdLoader loader, Context context, String placementId) {
      this.loader = loader;
      this.context = context;
      this.placementId = placementId;
   }

   @Override
   public final void onLoggingImpression() {
      if(AdIds.getPopupAdId1(this.context).equals(this.placementId) || AdIds.getPopupAdId2(this.context).equals(this.placementId)) {
         Analytics.trackPage(this.context, "ad_NofityAdImpress");
      } else if(AdIds.getPromoAdId1(this.context).equals(this.placementId) || AdIds.getPromoAdId2(this.context).equals(this.placementId)) {
         Analytics.trackPage(this.context, "ad_NofityBoostAdImpress");
      }

   }
}
