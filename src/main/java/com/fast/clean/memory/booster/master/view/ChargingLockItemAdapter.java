/*
 * Shows PackageRecord entries as charging_locker_item rows with each record's key and title. For a
 * new row the two TextViews are found once and kept in a ChargingLockItemHolder set as the row's
 * tag. A recycled row gets its holder back from the tag instead of searching the layout again.
 * getItemId returns the position itself.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.model.PackageRecord;

import java.util.List;

public final class ChargingLockItemAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List items;

	public ChargingLockItemAdapter(Context ctx, List resultList) {
		this.items = resultList;
		context = ctx;
		// The inflater is built once from the constructor's context and reused for every new row.
		inflater = LayoutInflater.from(context);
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
		// Both branches rebind the key and the title, so a recycled row never keeps the previous
		// item's text.
		PackageRecord pkg = (PackageRecord) items.get(pos);
		View view = null;
		if (convertView == null) {
			// A null parent means the root's layout params in charging_locker_item are not applied
			// against the list.
			view = inflater.inflate(R.layout.charging_locker_item, null);
			ChargingLockItemHolder holder = new ChargingLockItemHolder(this);
			holder.actionIdText = (TextView) view.findViewById(R.id.actionId);
			holder.actionTitleText = (TextView) view.findViewById(R.id.actionTitle);
			holder.actionIdText.setText(pkg.key);
			holder.actionTitleText.setText(pkg.titleId);
			view.setTag(holder);
		} else {
			view = convertView;
			// The tag must be a ChargingLockItemHolder, so a convertView not built by this adapter
			// fails this cast.
			ChargingLockItemHolder holder = (ChargingLockItemHolder) view.getTag();
			holder.actionIdText.setText(pkg.key);
			holder.actionTitleText.setText(pkg.titleId);
		}
		return view;
	}
}
