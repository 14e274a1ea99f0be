/*
 * Rows come from main_more_setting_item. For a new row the three views are found once and kept in
 * a SettingsItemHolder set as the row's tag. Every call rebinds key, title and icon, so recycled
 * rows show the current record. getItemId returns the position itself.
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
import com.fast.clean.memory.booster.master.model.PackageRecord;

import java.util.List;

/**
 * Adapter for settings rows. Each PackageRecord supplies the key text, the title and the icon.
 */
public final class SettingsItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List items;

	public SettingsItemAdapter(Context ctx, List resultList) {
		this.items = resultList;
		// The inflater is built once from the constructor's context and reused for every new row.
		inflater = LayoutInflater.from(ctx);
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
		PackageRecord pkg = (PackageRecord) items.get(pos);
		View view = null;
		if (convertView == null) {
			// A null parent means the root's layout params in main_more_setting_item are not
			// applied against the list.
			view = inflater.inflate(R.layout.main_more_setting_item, null);
			SettingsItemHolder holder = new SettingsItemHolder(this);
			holder.idText = (TextView) view.findViewById(R.id.actionId);
			holder.titleText = (TextView) view.findViewById(R.id.actionTitle);
			holder.iconView = (ImageView) view.findViewById(R.id.actionIcon);
			holder.idText.setText(pkg.key);
			holder.titleText.setText(pkg.titleId);
			// iconId is passed as a drawable resource id, so it must name a real resource.
			holder.iconView.setImageResource(pkg.iconId);
			view.setTag(holder);
		} else {
			view = convertView;
			// The tag must be a SettingsItemHolder, so a convertView not built by this adapter
			// fails this cast.
			SettingsItemHolder holder = (SettingsItemHolder) view.getTag();
			holder.idText.setText(pkg.key);
			holder.titleText.setText(pkg.titleId);
			holder.iconView.setImageResource(pkg.iconId);
		}
		return view;
	}
}
