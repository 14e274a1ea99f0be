/*
 * Lists the whitelisted apps and lets the user tick some of them and remove them from the list.
 * Ticked package names collect in selectedApps, which the adapter also receives, and the remove
 * button is enabled only while that list is not empty. Removing sends the selection to
 * MainActivity's second handler, drops the matching entries from ignoredApps, saves the rest as
 * one semicolon-joined string and closes the screen.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;
import android.content.Intent;

import com.selreto.dcolorcleaner.MainActivity;
import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.bitmaps.ToastUtils;
import com.fast.clean.memory.booster.master.bitmaps.process.AppInfo;
import com.fast.clean.memory.booster.master.bitmaps.process.ProcessManager;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.prefs.WhiteListPrefs;
import com.fast.clean.memory.booster.master.view.ViewHolder;
import com.fast.clean.memory.booster.master.view.WhiteListAdapter;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListActivity extends Activity {
    Button removeButton;
    /**
     * Holds the package-name strings of the ticked rows; the same list object is handed to
     * WhiteListAdapter.
     */
    public List selectedApps;
    List ignoredApps;
    private ListView whiteListView;
    WhiteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);

        selectedApps = new ArrayList();
        selectedApps.clear();
        Analytics.trackPage(this, "WhiteList_Create");

        removeButton = (Button) findViewById(R.id.removeFromWhiteListButton);
        removeButton.setEnabled(false);
        whiteListView = (ListView) findViewById(R.id.whiteList);
        whiteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView parent, View view, int position,
                                          long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.appSelected);
                // A row is identified by the package name in its ViewHolder tag, so each tap
                // toggles that name in or out of the selection and the checkbox mirrors the
                // change.
                String packageName = ((ViewHolder) view.getTag()).packageName;
                if (selectedApps.contains(packageName)) {
                    selectedApps.remove(packageName);
                    checkBox.setChecked(false);
                } else {
                    selectedApps.add(packageName);
                    checkBox.setChecked(true);
                }
                if (selectedApps.size() == 0) {
                    removeButton.setEnabled(false);
                } else {
                    removeButton.setEnabled(true);
                }
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Shows a hint instead of acting when nothing is selected.
                if (selectedApps.size() == 0) {
                    ToastUtils.makeText(IgnoreListActivity.this, R.string.please_select_apps, Toast.LENGTH_LONG).show();
                } else {
                    Handler appMarkHandler = MainActivity.getSecondHandler();
                    // Message 2 carries the selection list object itself to MainActivity's second
                    // handler.
                    appMarkHandler.sendMessage(appMarkHandler.obtainMessage(2, selectedApps));
                    String selectedPackageName;
                    for (int i = 0; i < selectedApps.size(); i++) {
                        selectedPackageName = (String) selectedApps.get(i);
                        for (int j = 0; j < ignoredApps.size(); j++) {
                            if (((AppInfo) ignoredApps.get(j)).packageName.equals(selectedPackageName)) {
                                ignoredApps.remove(j);
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // Joins the remaining package names with ';' by putting a separator before
                    // each name and then cutting the leading one. Example: a and b give ";a;b",
                    // which becomes "a;b"; an empty list saves the empty string.
                    String ignoreListStr = "";
                    for (int i = 0; i < ignoredApps.size(); i++) {
                        ignoreListStr = ignoreListStr + ";" + ((AppInfo) ignoredApps.get(i)).packageName;
                    }
                    if (!"".equals(ignoreListStr)) {
                        ignoreListStr = ignoreListStr.substring(1);
                    }
                    WhiteListPrefs.saveWhiteList(IgnoreListActivity.this, ignoreListStr);
                    finish();
                }
            }
        });
        findViewById(R.id.toAddWhiteList).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                startActivity(new Intent(IgnoreListActivity.this, WhiteListAddAppActivity.class));
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                finish();
            }
        });
        // The adapter is built after the listeners, from the apps ProcessManager reports as
        // whitelisted, and it shares both lists with this activity.
        ignoredApps = ProcessManager.getWhitelistApps(this);
        adapter = new WhiteListAdapter(this, ignoredApps, selectedApps);
        whiteListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycle.onForeground(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycle.onBackground(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
