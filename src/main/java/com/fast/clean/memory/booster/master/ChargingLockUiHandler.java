/*
 * Applies screen updates to a weakly held ChargingLockActivity. Every message is ignored when the
 * activity is gone or when ChargingLockActivity.isForeground is false. The value of what picks the
 * update: 1 redraws the clock and date from a Date in obj, and 2 to 6 share one path that
 * refreshes the battery display from the first value of an IntPair. Codes 9 to 11 switch between
 * the native ad, its placeholder and the banner layout, and any other code does nothing.
 */
package com.fast.clean.memory.booster.master;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fast.clean.memory.booster.master.bitmaps.DateUtils;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.model.IntPair;

import java.lang.ref.WeakReference;
import java.util.Date;

final class ChargingLockUiHandler extends Handler {

    private WeakReference activityRef;

    public ChargingLockUiHandler(ChargingLockActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
    	
        super.handleMessage(msg);
        if (this.activityRef != null) {
            ChargingLockActivity activity = (ChargingLockActivity) this.activityRef.get();
            if (activity != null && ChargingLockActivity.isForeground) {
            	switch (msg.what) {
                    case 1:
                        // The sender must put a Date in obj, because the cast fails on any other
                        // type.
                        Date date = (Date) msg.obj;
                        activity.timeTxt.setText(DateUtils.formatDate(date, "HH:mm"));
                        // The weekday text comes from DateUtils with no date argument, and two
                        // spaces separate it from the month and day.
                        activity.dateTxt.setText(DateUtils.getWeekdayAbbreviation() + "  " + DateUtils.formatDate(date, "MM/dd"));
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Codes 2 to 6 are handled the same way, and only the first value of the
                        // pair is used.
                        IntPair pair = (IntPair) msg.obj;
                        ChargingLockActivity.refreshBatteryLevel(activity, pair.first);
                        break;
                    case 9:
                    	// The ad container is shown, and the placeholder and banner layout are
                    	// hidden, only when bindNativeAd returns true. The loaded event is tracked
                    	// in both cases.
                    	if(activity.bindNativeAd(activity.adLoader.getAd())) {
                    		activity.adContainer.setVisibility(View.VISIBLE);
                    		activity.adPlaceholder.setVisibility(View.GONE);
                    		activity.admobBannerLayout.setVisibility(View.GONE);
                    	}
                    	Analytics.trackPage(activity.getApplicationContext(), "ad_ChargingAdLoaded");
                        break;
                    case 10:
                    	// The banner layout is not touched here, so a banner that is already shown
                    	// stays visible.
                    	activity.adContainer.setVisibility(View.GONE);
                    	activity.adPlaceholder.setVisibility(View.GONE);
                        break;
                    case 11:
                    	activity.showAdmobBanner();
                        break;
                }
            }
        }
    }
}
