package com.fast.clean.memory.booster.master.bgi;

import android.content.Context;

import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One native ad loader per placement.
 */
public final class NativeAdPool
{
  static Map loaders = new HashMap();
  // placements whose request has not ended yet
  static Set loadingPlacements = new HashSet();

  /**
   * Starts a new loader for the placement unless one is still loading.
   */
  public static void load(Context context, String placementId)
  {
    if (loadingPlacements.contains(placementId))
      return;
    loadingPlacements.add(placementId);
    NativeAdLoader loader = new NativeAdLoader(context);
    loaders.put(placementId, loader);
    loader.load(placementId);
  }

  /**
   * The placement's loaded ad, or null.
   */
  public static NativeAd get(String placementId)
  {
    NativeAdLoader loader = (NativeAdLoader)loaders.get(placementId);
    if ((loader == null) || (loader.nativeAd == null) || (!loader.nativeAd.isAdLoaded()))
      return null;
    return loader.nativeAd;
  }
}
