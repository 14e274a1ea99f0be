/*
 * Inflates the main_more_menu layout into a wrap-content PopupWindow whose ListView shows the
 * given records through a ChargingLockItemAdapter. The list and popup are public so callers can
 * show the window and attach a click listener.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fast.clean.memory.booster.master.R;

import java.util.List;

public final class MoreMenuPopup {

	public ListView listView;

	private ChargingLockItemAdapter adapter;

	public PopupWindow popupWindow;

	public MoreMenuPopup(Context context, List resultList) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.main_more_menu, null);
		listView = (ListView) root.findViewById(R.id.listViewMenu);
		adapter = new ChargingLockItemAdapter(context, resultList);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// On older platform versions a PopupWindow without a background does not react to outside
		// touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

}
