package com.fast.clean.memory.booster.master.bgi;

import android.content.Context;

import com.facebook.a.k;

/**
 * Loads one native ad for one placement; loading stays true until the request ends.
 */
final class NativeAdLoader
{
  Context context;
  k nativeAd;
  boolean loading;

  NativeAdLoader(Context context)
  {
    this.context = context;
  }

  final void load(String placementId)
  {
    this.loading = true;
    this.nativeAd = new k(this.context, placementId);
    this.nativeAd.a = new AdRequestListener(this, this.context, placementId);
    this.nativeAd.b = new AdShowListener(this);
    this.nativeAd.a();
  }
}
