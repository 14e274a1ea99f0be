/*
 * Holds one charging-locker row's two TextViews for reuse by ChargingLockItemAdapter.
 */
package com.fast.clean.memory.booster.master.view;

import android.widget.TextView;

final class ChargingLockItemHolder {
	final ChargingLockItemAdapter adapter;

	TextView actionIdText;

	TextView actionTitleText;

	ChargingLockItemHolder(ChargingLockItemAdapter mAdapter) {
		super();
		adapter = mAdapter;
	}

}
