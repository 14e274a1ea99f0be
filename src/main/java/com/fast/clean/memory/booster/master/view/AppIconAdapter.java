/*
 * Binds a list of AppInfo entries to rows of the main_app_icon_item layout, each showing the app's
 * icon, label, memory text and package name. getView reuses a recycled row when one is passed in
 * and otherwise inflates a new one. It then looks up the four views and fills them from the item
 * at that position. getItemId returns the position itself.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.process.AppInfo;

import java.util.List;

public final class AppIconAdapter extends BaseAdapter {
    List items;
    Context context;

    public AppIconAdapter(Context ctx, List resultList) {
        items = resultList;
        context = ctx;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
    	// A new row is inflated only when there is none to reuse; every row is filled below.
    	if (convertView == null) {	       
	        LayoutInflater inflater = LayoutInflater.from(context);
			// With a null parent, the root's layout params in main_app_icon_item are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.main_app_icon_item, null);
    	}
	
			View icon = convertView.findViewById(R.id.appIcon);
			View name = convertView.findViewById(R.id.appName);
			View memory = convertView.findViewById(R.id.appMemory);
			View packageName = convertView.findViewById(R.id.appPackageName);
	        // The list is raw, so each element is cast to AppInfo below, and an element of another
	        // type throws ClassCastException.
	        Object obj = items.get(pos);
	        ((ImageView) icon).setImageDrawable(((AppInfo)obj).loadIcon(context));
	        ((TextView) name).setText(((AppInfo)obj).label);
	        ((TextView) memory).setText(((AppInfo)obj).memoryText);
	        ((TextView) packageName).setText(((AppInfo)obj).packageName);
        return convertView;
    }
}
