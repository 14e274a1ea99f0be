package com.fast.clean.memory.booster.master.bitmaps.ads.referral;

import android.app.Activity;

/**
 * Reports this install once to Heyzap with the publisher key.
 */
public final class HeyzapInitTask extends InstallReportTask {

    public HeyzapInitTask(Activity activity, String key, String url) {
        super(activity, key, url, "publisher_id", "heyzap_install_sent");
    }
}
