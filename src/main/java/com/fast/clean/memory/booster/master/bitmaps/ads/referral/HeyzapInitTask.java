package com.fast.clean.memory.booster.master.bitmaps.ads.referral;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fast.clean.memory.booster.master.bitmaps.retention.HttpFetcher;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;

/**
 * Reports this install once to Heyzap with the publisher key. Only an answer marks it done, so a
 * placeholder or unreachable URL leaves it for the next start.
 */
public final class HeyzapInitTask implements Runnable {
    private final Context context;
    private final String key;
    private final String url;

    public HeyzapInitTask(Activity activity, String key, String url) {
        this.context = activity.getApplicationContext();
        this.key = key;
        this.url = url;
    }

    @Override
    public final void run() {
        SharedPreferences sp = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
        if (sp.getBoolean("heyzap_install_sent", false)) {
            return;
        }
        String res = HttpFetcher.fetch(context, url + "?publisher_id=" + key
                + "&uid=" + RetentionReporter.getUuid(context) + "&package=" + context.getPackageName());
        if (!TextUtils.isEmpty(res)) {
            sp.edit().putBoolean("heyzap_install_sent", true).apply();
        }
    }
}
