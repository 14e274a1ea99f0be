package com.fast.clean.memory.booster.master.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.fast.clean.memory.booster.master.NotifyAdActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.AccessibilityBitmapUtils;
import com.fast.clean.memory.booster.master.bitmaps.NotificationUtils;
import com.fast.clean.memory.booster.master.analytics.FacebookPurchaseLogger;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.notification.BoostNotifier;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.prefs.ActionTimePrefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class AdLoader$3 implements AdListener {
   final Context context;
   final String placementId;
   final AdLoader loader;

   AdLoader$3(AdLoader loader, Context context, String placementId) {
      this.loader = loader;
      this.context = context;
      this.placementId = placementId;
   }

   @Override
   public final void onError(AdError error) {
      boolean end = true;
      Map params = new HashMap();
      params.put("errorCode", String.valueOf(error.getErrorCode()));
      params.put("errorMessage", error.getErrorMessage());
      Analytics.trackEvent(this.context, "ad_LoadError", params);
      if(error.getErrorCode() == 1001) {
         if(AdHelper.isKnownAdId(this.context, this.placementId)) {
            String referralId = AdHelper.getPairedAdId(this.context, this.placementId);
            if(!TextUtils.isEmpty(referralId)) {
               new FacebookAdManager();
               FacebookAdManager.loadAd(this.context, referralId);
            }
         }

         if(AdIds.getPopupAdId2(this.context).equals(this.placementId)) {
            this.loader.loadAd(this.context, "p");
            end = false;
         }

         if(AdIds.getPromoAdId2(this.context).equals(this.placementId)) {
            this.loader.loadPromoAd(this.context, "pr");
            end = false;
         }

         if(AdIds.getRewardAdId2(this.context).equals(this.placementId)) {
            end = false;
         }
      } else {
         if(AdIds.getPopupAdId1(this.context).equals(this.placementId) || AdIds.getPopupAdId2(this.context).equals(this.placementId)) {
            this.loader.loadAd(this.context, "p");
         }

         if(AdIds.getPromoAdId1(this.context).equals(this.placementId) || AdIds.getPromoAdId2(this.context).equals(this.placementId)) {
            this.loader.loadPromoAd(this.context, "pr");
         }
      }

      if(end) {
         FacebookAdManager.entries.remove(this.placementId);
      }

      new StringBuilder().append(AdHelper.getAdTypeName(this.context, this.placementId)).append("\t").append(error.getErrorMessage());
      new StringBuilder().append(this.placementId).append("\t").append(error.getErrorMessage());
   }

   @Override
   public final void onAdLoaded(Ad ad) {
      AdHelper.getAdTypeName(this.context, this.placementId);
      if(ad == this.loader.ad) {
         if(!AdIds.getRewardAdId1(this.context).equals(this.placementId) && !AdIds.getRewardAdId2(this.context).equals(this.placementId)) {
            if(!AdIds.getPopupAdId1(this.context).equals(this.placementId) && !AdIds.getPopupAdId2(this.context).equals(this.placementId)) {
               if(AdIds.getPromoAdId1(this.context).equals(this.placementId) || AdIds.getPromoAdId2(this.context).equals(this.placementId)) {
                  (new Thread(new Runnable() {

                     final boolean skipSnapshot = false;

                     @Override
                     public final void run() {
                        if(NotificationUtils.isPushIntervalElapsed(loader.context)) {
                           ActionTimePrefs.recordNotifyCleanTime(loader.context);
                           if(!this.skipSnapshot) {
                              loader.saveSnapshot("fbad_NotifyBoost");
                           }

                           BoostNotifier.showBoostNotification(loader.context);
                           Analytics.trackPage(loader.context, "ad_NotifyBoostPushed");
                        }
                     }
                  })).start();
               }
            } else {
               (new Thread(new Runnable() {
                  @Override
                  public final void run() {
                     Looper.prepare();
                     if(NotificationUtils.isAdIntervalElapsed(loader.context)) {
                        ActionTimePrefs.recordNotifyAdTime(loader.context);
                        loader.saveSnapshot("fbad_Notify");
                        Context sContext = loader.context;
                        String sTitle = loader.ad.getAdTitle();
                        String sSummary = loader.ad.getAdBody();
                        String imageUrl = loader.ad.getAdCoverImage().getUrl();
                        String iconUrl = loader.ad.getAdIcon().getUrl();
                        String summary = sSummary == null ? sTitle : (sSummary.trim().equals("") ? sTitle : sSummary);
                        Bitmap bigPicture = AccessibilityBitmapUtils.loadBitmapFromUrl(imageUrl);
                        Bitmap largeIcon = AccessibilityBitmapUtils.loadBitmapFromUrl(iconUrl);
                        if(bigPicture != null) {
                           if(Build.VERSION.SDK_INT < 11) {
                              PendingIntent intent = PendingIntent.getActivity(sContext, 0, new Intent(sContext, NotifyAdActivity.class), 1073741824);
                              Notification notification = new Notification();
                              notification.icon = R.drawable.notify_ad_small_icon;
                              notification.when = System.currentTimeMillis();
                              notification.flags = 16;
                              notification.tickerText = sTitle;

                              try {
                                 // setLatestEventInfo 只能通过反射调用
                                 Class class_notification = notification.getClass();
                                 Method latestEventInfoSetter = class_notification.getMethod("setLatestEventInfo",  Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                                 latestEventInfoSetter.invoke(notification, sContext, sTitle, summary, intent);
                                 ((NotificationManager)sContext.getSystemService("notification")).notify(2, notification);
                                 RetentionReporter.reportEvent(sContext, "ad_p_pushed");
                              } catch (NoSuchMethodException  | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                                 e.printStackTrace();
                              }
                           } else {
                              NotificationManager manager = (NotificationManager)sContext.getSystemService("notification");
                              PendingIntent contentIntent = PendingIntent.getActivity(sContext, 0, new Intent(sContext, NotifyAdActivity.class), 1073741824);
                              Notification.Builder builder = (new Notification.Builder(sContext)).setSmallIcon(R.drawable.notify_ad_small_icon).setTicker(sTitle);
                              builder.setLargeIcon(largeIcon);
                              builder.setContentTitle(sTitle);
                              builder.setContentText(summary);
                              Notification notification = builder.getNotification();
                              if(Build.VERSION.SDK_INT >= 16) {
                                 Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                                 bigPictureStyle.bigPicture(bigPicture);
                                 bigPictureStyle.setBigContentTitle(sTitle);
                                 bigPictureStyle.setSummaryText(summary);
                                 builder.setStyle(bigPictureStyle);
                                 builder.setWhen(System.currentTimeMillis());
                                 notification = bigPictureStyle.build();
                              }

                              notification.contentIntent = contentIntent;
                              notification.flags = 16;
                              manager.notify(2, notification);
                              RetentionReporter.reportEvent(sContext, "ad_p_pushed");
                           }
                        }

                        Analytics.trackPage(loader.context, "ad_NotifyAdPushed");
                     }

                     // Quit first, so the loop returns at once and the thread ends.
                     Looper.myLooper().quit();
                     Looper.loop();
                  }
               })).start();
            }
         } else {
            (new Thread(new Runnable() {
               @Override
               public final void run() {
                  loader.saveSnapshot("fbad_BoostResult");
               }
            })).start();
         }
      }

   }

   @Override
   public final void onAdClicked() {
      Context mContext = this.context;
      String popupId = this.placementId;
      boolean isPopup = AdIds.getPopupAdId1(mContext).equals(popupId) || AdIds.getPopupAdId2(mContext).equals(popupId);
      if (isPopup) {
         Analytics.trackPage(this.context, "ad_NotifyAdClicked");
      } else {
         mContext = this.context;
         popupId = this.placementId;
         boolean isBoost =
            AdIds.getPromoAdId1(mContext).equals(popupId)
               || AdIds.getPromoAdId2(mContext).equals(popupId);
         boolean isPromo = isBoost;
         if (isPromo) {
            Analytics.trackPage(this.context, "ad_NotifyBoostAdClicked");
         }
      }

      FacebookPurchaseLogger.logPurchase(this.context);
   }
}
