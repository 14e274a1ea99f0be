/*
 * Builds a wrap-content PopupWindow around the main_more_menu list and fills it with settings rows
 * through a SettingsItemAdapter. The list and popup are public so callers can show the window and
 * attach listeners. PopupDismissListener sets the activity window's alpha back to 1.0 when the
 * popup closes, undoing any dimming applied while it was open.
 */
package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fast.clean.memory.booster.master.R;

import java.util.List;

public final class SettingsPopupMenu {

	public ListView listView;

	private SettingsItemAdapter adapter;

	public PopupWindow popupWindow;
	
	private List items;
	
	private Context context;

	public SettingsPopupMenu(Activity activity, List resultList) {	
		// The application context is kept rather than the activity, while inflation below uses the
		// activity so its theme applies.
		context = activity.getApplicationContext();
		items = resultList;
		
		View root = LayoutInflater.from(activity).inflate(
				R.layout.main_more_menu, null);
		listView = (ListView) root.findViewById(R.id.listViewMenu);
		// The custom click selector is applied only on API 11 and later; older versions keep the
		// list's default selector.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        listView.setSelector(R.color.popup_item_click_bg);
		}
		adapter = new SettingsItemAdapter(activity, resultList);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// On older platform versions a PopupWindow without a background does not react to outside
		// touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public final static class PopupDismissListener implements PopupWindow.OnDismissListener {
		
		final SettingsPopupMenu menu;
		final Activity activity;
		
		public PopupDismissListener(SettingsPopupMenu menu, Activity activity){
			this.menu = menu;
			this.activity = activity;
		}

		@Override
		public final void onDismiss() {
	    	Window window = activity.getWindow();
	    	WindowManager.LayoutParams params = window.getAttributes();
	    	// Full opacity; only alpha changes, and the window's other attributes are written back
	    	// as they were read.
	    	params.alpha = 1.0f;
	    	window.setAttributes(params);
		}
		
	}

}
