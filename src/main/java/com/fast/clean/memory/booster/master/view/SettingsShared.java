/*
 * Holds static state for the settings popup and the listener that acts on its rows. The listener
 * looks up the tapped record in the static items list and uses the static context for prefs, so
 * both must be set before a tap. Two keys flip a notification switch, one opens the privacy
 * screen, and the popup is dismissed after every tap.
 */
package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fast.clean.memory.booster.master.PrivacyActivity;
import com.fast.clean.memory.booster.master.model.PackageRecord;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

import java.util.List;

public final class SettingsShared {
	public static List items;

	public static PackageRecord firstItem;

	public static PackageRecord secondItem;
	
	public static PackageRecord thirdItem;
	
	/**
	 * Used by the listener for prefs in place of its own activity, so it must be non-null before a
	 * toggle row is tapped.
	 */
	public static Context context;
	
	public static final class SettingsItemClickListener implements
			AdapterView.OnItemClickListener {
		final Activity activity;
		final SettingsPopupMenu menu;

		public SettingsItemClickListener(Activity activity, SettingsPopupMenu menu) {
			this.activity = activity;
			this.menu = menu;
		}

		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id) {
			// Items are identified by their key ("clean_notify", "recommand",
			// "privacy"). Any other key only dismisses the popup.
			PackageRecord pkg = (PackageRecord) SettingsShared.items.get(position);
			if("clean_notify".equals(pkg.key)){	
				// The state is read back after toggling, so status holds the new value.
				SwitchPrefs.toggleNotifyClean(context);
				int status = SwitchPrefs.getNotifyCleanState(context);
				if(status == 0){
					
				}else if(status == 1){
					
				}
			}else if("recommand".equals(pkg.key)){
				SwitchPrefs.toggleRecommend(context);
				int status = SwitchPrefs.getRecommendState(context);
				if(status == 0){
					
				}else if(status == 1){
					
				}
			}else if("privacy".equals(pkg.key)){
				// The privacy screen is started from the listener's activity, not from the static
				// context.
				Intent intent = new Intent(activity, PrivacyActivity.class);
				activity.startActivity(intent);
			}

			menu.popupWindow.dismiss();

		}
	}
}
