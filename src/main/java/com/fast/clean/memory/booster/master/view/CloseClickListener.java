package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.view.View;

/**
 * The overlay's close button: stops the run, closes the App info screen it opened (request code
 * 213) and hides the overlay.
 */
public final class CloseClickListener implements View.OnClickListener {
    final ActivityStateHelper helper;
    final Activity activity;

    public CloseClickListener(ActivityStateHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        helper.hide();
        activity.finishActivity(213);
    }
}
