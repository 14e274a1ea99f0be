package com.fast.clean.memory.booster.master.view;

import android.view.animation.Animation;

import com.fast.clean.memory.booster.master.bitmaps.process.ProcessManager;

/**
 * Starts the run once the spaceship's launch animation ends. With the accessibility service
 * (isCoolingDown false) the first app's App info opens, and AppKilledReceiver moves on from there.
 * Without it the background apps are killed at once and the progress walks the apps on a timer.
 */
public final class LaunchAnimationListener implements Animation.AnimationListener {
    /**
     * Time each app shows in the plain run, in ms.
     */
    static final long PLAIN_STEP_DELAY = 300L;

    final ActivityStateHelper helper;
    final boolean isCoolingDown;

    public LaunchAnimationListener(ActivityStateHelper helper, boolean isCoolingDown) {
        this.helper = helper;
        this.isCoolingDown = isCoolingDown;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // stopped while the spaceship was launching
        if (helper.finished) {
            return;
        }
        helper.handler.sendEmptyMessage(1);
        if (isCoolingDown) {
            ProcessManager.killBackgroundApps(helper.activity.getApplicationContext());
            helper.showCurrentApp();
            helper.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (helper.moveToNextApp()) {
                        helper.showCurrentApp();
                        helper.handler.postDelayed(this, PLAIN_STEP_DELAY);
                    }
                }
            }, PLAIN_STEP_DELAY);
        } else {
            ProcessManager.openAppSettings(helper.activity, helper.showCurrentApp().packageName);
        }
    }
}
