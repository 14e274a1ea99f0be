package com.fast.clean.memory.booster.master.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.a.a.f_2;
import com.facebook.a.a.p;
import com.facebook.a.a_2;
import com.facebook.a.c;
import com.facebook.a.d;
import com.facebook.a.m;
import com.facebook.a.u;
import com.facebook.a.u$1;
import com.facebook.a.v;
import com.fast.clean.memory.booster.master.ChargingLockActivity;
import com.fast.clean.memory.booster.master.bitmaps.NetworkUtils;
import com.fast.clean.memory.booster.master.analytics.FacebookPurchaseLogger;
import com.fast.clean.memory.booster.master.config.AdIds;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public final class BoostAdLoader implements d, v {
   private Context context;
   private u adRequest;
   private String placementId;
   private Map ads = new HashMap();

   public final u getAd() {
      return (u)this.ads.get(this.placementId);
   }

   public final void load(Context context, String placementId) {
      AdHelper.getAdTypeName(context, placementId);
      this.context = context;
      if(NetworkUtils.isNetworkConnected(context)) {
         this.adRequest = new u(context, placementId);
         this.adRequest.g = this;
         this.placementId = placementId;
         u manager = this.adRequest;
         EnumSet cacheFlags = EnumSet.of(m.NONE);
         f_2 placementType = f_2.NATIVE_UNKNOWN;
         int adCount = manager.d;
         manager.h = new p(manager.b, manager.c, placementType, u.a, adCount);
         if(manager.i) {
            p controller = manager.h;
            controller.b = false;
            controller.c.removeCallbacks(controller.d);
         }

         manager.h.e_3 = new u$1(manager, cacheFlags);
         manager.h.a();
      }
   }

   @Override
   public final void a(c error) {
   }

   @Override
   public final void a(a_2 ad) {
   }

   @Override
   public final void a() {
      FacebookPurchaseLogger.logPurchase(this.context);
   }

   @Override
   public final void b() {
      AdHelper.getAdTypeName(this.context, this.placementId);
      this.ads.put(this.placementId, this.adRequest);
      ChargingLockActivity.getBatteryHandler().sendEmptyMessage(9);
   }

   @Override
   public final void b(c error) {
      new StringBuilder().append(AdHelper.getAdTypeName(this.context, this.placementId)).append("\t").append(error.h);
      new StringBuilder().append(this.placementId).append("\t").append(error.h);
      if(error.g == 1001) {
         AdIds.getBannerAdId2(this.context).equals(this.placementId);
         if(AdHelper.isKnownAdId(this.context, this.placementId)) {
            String referralId = AdHelper.getPairedAdId(this.context, this.placementId);
            if(!TextUtils.isEmpty(referralId)) {
               this.load(this.context, referralId);
            }
         }
      } else if(!AdIds.getBannerAdId1(this.context).equals(this.placementId)) {
         AdIds.getBannerAdId2(this.context).equals(this.placementId);
      }
   }
}
