package com.fast.clean.memory.booster.master.bgi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.facebook.ads.AdChoicesView;

/**
 * The full-screen ad window that BGIService adds over the app in front.
 */
final class NativeAdOverlay
{
  Context context;
  WindowManager windowManager;
  BGIView adView;
  AdChoicesView adChoicesView;

  // the home key sends CLOSE_SYSTEM_DIALOGS with the reason "homekey"
  final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver()
  {
    public final void onReceive(Context context, Intent intent)
    {
      if ("homekey".equals(intent.getStringExtra("reason")))
        BGIService.closeOverlay(NativeAdOverlay.this);
    }
  };
}
