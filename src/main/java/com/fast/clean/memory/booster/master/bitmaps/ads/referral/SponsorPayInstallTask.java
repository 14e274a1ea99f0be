package com.fast.clean.memory.booster.master.bitmaps.ads.referral;

import android.app.Activity;

/**
 * Reports this install once to SponsorPay with the app key.
 */
public final class SponsorPayInstallTask extends InstallReportTask {

    public SponsorPayInstallTask(Activity activity, String key, String url) {
        super(activity, key, url, "appid", "sponsorpay_install_sent");
    }
}
