package com.selreto.dcolorcleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Main screen messages. Holds the activity weakly; messages are dropped once it is collected.
 */
final class MainHandler extends Handler {
    private WeakReference activityRef;

    public MainHandler(MainActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        MainActivity mainActivity = (MainActivity) this.activityRef.get();
        if (mainActivity == null) {
            return;
        }
        switch (msg.what) {
            // The scan found apps: show them with their count and run the gauge. The time of this
            // load is what onResume compares with EventTimePrefs.getLoadTime.
            case 1:
                mainActivity.hideLoadingViews();
                mainActivity.showAppGrid();
                mainActivity.appNumText.setText(String.valueOf(mainActivity.runningApps.size()));
                mainActivity.oneTapText.setText(R.string.one_tap_boost);
                mainActivity.showLoadFinished(true);
                SharedPreferences.Editor editor = mainActivity.getApplicationContext().getSharedPreferences("event_time", Context.MODE_PRIVATE).edit();
                editor.putLong("load_time", System.currentTimeMillis());
                editor.commit();
                break;
            // Inside the clean cooldown or nothing found: the "all good" state.
            case 2:
                mainActivity.hideLoadingViews();
                mainActivity.appListContainer.setVisibility(View.GONE);
                mainActivity.cleanResultLayout.setVisibility(View.VISIBLE);
                mainActivity.oneTapText.setText(R.string.one_tap_boost);
                mainActivity.showLoadFinished(false);
                break;
            case 4:
                mainActivity.showWhiteListTip();
                break;
            // An app was released from (5) or kept in (6) the white list: the count follows.
            case 5:
            case 6:
                int appCount = Integer.parseInt(mainActivity.appNumText.getText().toString());
                mainActivity.appNumText.setText(String.valueOf(msg.what == 5 ? appCount + 1 : appCount - 1));
                break;
            // The accessibility settings have just opened.
            case 7:
                ToastUtils.makeText(mainActivity.getApplicationContext(), R.string.open_accessibility_hint, Toast.LENGTH_LONG).show();
                break;
            // The user declined the accessibility guide.
            case 8:
                mainActivity.startCoolingClean();
                break;
        }
    }
}
