package com.fast.clean.memory.booster.master.bitmaps.ads.referral;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fast.clean.memory.booster.master.bitmaps.retention.HttpFetcher;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;

/**
 * Reports this install once to a referral service, with the key under keyParam. Only an answer
 * marks it done (sentPref), so a placeholder or unreachable URL leaves it for the next start.
 */
class InstallReportTask implements Runnable {
    private final Context context;
    private final String key;
    private final String url;
    private final String keyParam;
    private final String sentPref;

    InstallReportTask(Activity activity, String key, String url, String keyParam, String sentPref) {
        this.context = activity.getApplicationContext();
        this.key = key;
        this.url = url;
        this.keyParam = keyParam;
        this.sentPref = sentPref;
    }

    @Override
    public final void run() {
        SharedPreferences sp = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
        if (sp.getBoolean(sentPref, false)) {
            return;
        }
        String res = HttpFetcher.fetch(context, url + "?" + keyParam + "=" + key
                + "&uid=" + RetentionReporter.getUuid(context) + "&package=" + context.getPackageName());
        if (!TextUtils.isEmpty(res)) {
            sp.edit().putBoolean(sentPref, true).apply();
        }
    }
}
