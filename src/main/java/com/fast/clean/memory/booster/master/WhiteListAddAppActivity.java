/*
 * Lists the apps returned by ProcessManager.getNonWhitelistApps and lets the user tick any number
 * of them. The chosen package names are collected in selectedPackages, and the add button stays
 * disabled while that list is empty. Pressing add sends the selection to MainActivity's second
 * handler as message 1. It then saves the selection in front of the stored white list, opens
 * IgnoreListActivity and finishes.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.selreto.dcolorcleaner.MainActivity;
import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.bitmaps.ToastUtils;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.process.ProcessManager;
import com.fast.clean.memory.booster.master.prefs.WhiteListPrefs;
import com.fast.clean.memory.booster.master.view.ViewHolder;
import com.fast.clean.memory.booster.master.view.WhiteListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhiteListAddAppActivity extends Activity {
	
	private List installedApps;
	Button addButton;
	private ListView appListView;

	private WhiteListAdapter appAdapter;
	
	
	/**
	 * The same reference is passed to WhiteListAdapter and sent in the handler message.
	 */
	List selectedPackages = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whitelist_add_app);
		
		this.appListView = (ListView)findViewById(R.id.allAppList);
		
		selectedPackages.clear();
		
		Analytics.trackPage(WhiteListAddAppActivity.this, "AddWhite_Create");
		
		this.addButton = (Button)findViewById(R.id.addToWhiteListButton);
		// The button starts disabled, and the item click listener enables it once at least one
		// package is selected.
		this.addButton.setEnabled(false);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, final View view, int position,
					long id) {

				CheckBox appSelected = (CheckBox)view.findViewById(R.id.appSelected);
				
				// Each row's tag must be a ViewHolder that carries the package name.
				String packageName = ((ViewHolder)view.getTag()).packageName;
				
				// A click toggles the row: a selected name is removed and unchecked, and an
				// unselected one is added and checked. Clicks therefore never add a name twice.
				if(selectedPackages.contains(packageName)) {
					selectedPackages.remove(packageName);
					appSelected.setChecked(false);
				} else {
					selectedPackages.add(packageName);
					appSelected.setChecked(true);
				}
				
				if(selectedPackages.size() == 0) {
					addButton.setEnabled(false);
				} else {
					addButton.setEnabled(true);
				}
			}

		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List packageToIgnore;
				// This guards against an empty selection, even though the button is disabled in
				// that state.
				if (selectedPackages.size() == 0) {
					ToastUtils.makeText(
							WhiteListAddAppActivity.this, R.string.please_select_apps, Toast.LENGTH_LONG).show();
					return;
				}

				// The list itself is sent as obj with what 1.
				final Handler secondHandler = MainActivity.getSecondHandler();
				secondHandler.sendMessage(
						secondHandler.obtainMessage(
								1, selectedPackages));
				
				packageToIgnore = selectedPackages;

				// Every name gets a leading ';'. For example, selecting a and b with stored [c]
				// builds ";a;b;c", and substring(1) then saves "a;b;c". The selection is never
				// empty here, so the string always has a first character to drop.
				String packages = "";
				for (int i = 0; i < packageToIgnore.size(); i++) {
					packages = packages + ";" + (String) packageToIgnore.get(i);
				}
				String[] oldIgnoredPacakges = WhiteListPrefs
						.getWhiteList(WhiteListAddAppActivity.this);
				// When there is no stored list, only the new selection is saved. Any stored
				// entries are appended after the selected ones.
				if (oldIgnoredPacakges != null) {
					int length = oldIgnoredPacakges.length;
					for (int i2 = 0; i2 < length; i2++) {
						packages = packages + ";" + oldIgnoredPacakges[i2];
					}
				}
				WhiteListPrefs.saveWhiteList(WhiteListAddAppActivity.this, packages.substring(1));
				// Finishing right after starting IgnoreListActivity keeps this picker out of the
				// back stack.
				WhiteListAddAppActivity.this.startActivity(new Intent(WhiteListAddAppActivity.this, IgnoreListActivity.class));
				
    			WhiteListAddAppActivity.this.finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WhiteListAddAppActivity.this.finish();
			}
		});

		// The app list is loaded directly in onCreate before the adapter is built.
		installedApps = ProcessManager.getNonWhitelistApps(WhiteListAddAppActivity.this);
		
		appAdapter = new WhiteListAdapter(this, installedApps, selectedPackages);

		appListView.setAdapter(appAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onBackground in onPause, so AppLifecycle hears about every resume and pause.
		AppLifecycle.onForeground(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppLifecycle.onBackground(this);
	}

}
