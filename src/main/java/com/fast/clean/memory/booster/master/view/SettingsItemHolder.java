/*
 * Holds one settings row's key, title and icon views for reuse by SettingsItemAdapter.
 */
package com.fast.clean.memory.booster.master.view;

import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("rawtypes")
final class SettingsItemHolder {
	final SettingsItemAdapter adapter;

	TextView idText;

	TextView titleText;
	ImageView iconView;

	SettingsItemHolder(SettingsItemAdapter mAdapter) {
		adapter = mAdapter;
	}

}
