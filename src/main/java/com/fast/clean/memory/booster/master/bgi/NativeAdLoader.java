package com.fast.clean.memory.booster.master.bgi;

import android.content.Context;

import com.facebook.ads.NativeAd;

/**
 * Loads one native ad for one placement; loading stays true until the request ends.
 */
final class NativeAdLoader
{
  Context context;
  NativeAd nativeAd;
  boolean loading;

  NativeAdLoader(Context context)
  {
    this.context = context;
  }

  final void load(String placementId)
  {
    this.loading = true;
    this.nativeAd = new NativeAd(this.context, placementId);
    this.nativeAd.setAdListener(new AdRequestListener(this, this.context, placementId));
    this.nativeAd.setImpressionListener(new AdShowListener(this));
    this.nativeAd.loadAd();
  }
}
