/*
 * Keeps static menu state for the charging lock screen and the listener for taps in its more menu.
 * The listener reads the tapped record from the static items list, so that list must be set and
 * match the popup's adapter before any tap. "disableLocker" turns the locker off in prefs,
 * finishes the activity and logs the event. "removeAds" records the removal, signals the battery
 * handler, shows a toast with the ad-free term in days and logs it. The popup is dismissed after
 * every tap.
 */
package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fast.clean.memory.booster.master.ChargingLockActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.config.RemoteConfig;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.model.PackageRecord;
import com.fast.clean.memory.booster.master.prefs.ActionTimePrefs;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

import java.util.List;

public final class ChargingLockShared {
	public static List items;

	public static PackageRecord disableLockerItem;

	public static PackageRecord removeAdsItem;

	public static final class MoreMenuClickListener implements
			AdapterView.OnItemClickListener {
		final Activity activity;
		final MoreMenuPopup menu;

		public MoreMenuClickListener(Activity activity, MoreMenuPopup menu) {
			this.activity = activity;
			this.menu = menu;
		}

		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id) {

			PackageRecord pkg = (PackageRecord) ChargingLockShared.items
					.get(position);

			if ("disableLocker".equals(pkg.key)) {

				SwitchPrefs.setChargingLockerDisabled(activity, true);
				activity.finish();
				Analytics.trackPage(activity, "BatteryLocker_LockerIsDiabled");

				RetentionReporter.reportEvent(activity.getApplicationContext(),
						"charge_btn_close");

			} else if ("removeAds".equals(pkg.key)) {
				ActionTimePrefs.recordUserRemoveAds(activity);
				// A new Handler on the current thread's looper posts message 0 to itself, so
				// message 10 reaches the battery handler after this click returns.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ChargingLockActivity.getBatteryHandler().sendEmptyMessage(10);
					}
				}.sendEmptyMessage(0);

				// the configured term is in seconds
				long lockRemoveAdsTerm = RemoteConfig
						.getLockRemoveAdsTerm(activity) * 1000L;

				// The term is floored at one day; a configured 3,600 seconds becomes 3,600,000 ms,
				// below 86,400,000, so one day is used.
				if (lockRemoveAdsTerm < (1 * 24 * 60 * 60 * 1000)) {
					lockRemoveAdsTerm = (1 * 24 * 60 * 60 * 1000);
				}

				// Integer division drops partial days: 172,800 s gives 2 days, while 129,600 s (a
				// day and a half) gives 1.
				int termDays = (int) (lockRemoveAdsTerm / (1000 * 60 * 60 * 24));

				if (termDays > 0) {
					String value = activity.getResources().getText(
							R.string.battery_remove_ads_toast_first)
							+ " "
							+ termDays
							+ activity.getResources().getText(
									R.string.battery_remove_ads_toast_second);

					Toast.makeText(activity.getApplicationContext(), value, Toast.LENGTH_SHORT).show();
				}

				Analytics.trackPage(activity, "BatteryLocker_UserRemovedAd");

				RetentionReporter.reportEvent(activity.getApplicationContext(),
						"charge_btn_close_ad");

			}

			// Reached after either key or an unknown one, so every tap closes the menu.
			menu.popupWindow.dismiss();

		}
	}
}
