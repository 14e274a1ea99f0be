package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.BoostResultActivity;
import com.fast.clean.memory.booster.master.bitmaps.process.AppInfo;
import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.fast.clean.memory.booster.master.services.BoostAccessibilityService;

import java.util.ArrayList;
import java.util.List;

/**
 * One boost run and its full-screen cleaning overlay. MainActivity.startCleaning fills the fields
 * and adds the overlay; LaunchAnimationListener starts the run, AppKilledReceiver moves it on, and
 * ProgressMessageHandler shows the progress (1), finishes the run (3) and hides the overlay (4).
 */
public final class ActivityStateHelper {
    /**
     * True from the start of a run until its overlay is hidden.
     */
    public static boolean cleaningInProgress = false;

    /**
     * The run started last, so that dismiss() can hide its overlay from another screen.
     */
    private static ActivityStateHelper current;

    public Activity activity;
    /**
     * Percent of the apps done, from 0 to 100.
     */
    public float progress;
    /**
     * Set once the last app is done or the run is stopped. Later broadcasts and steps are ignored.
     */
    public boolean finished;
    public List appsToClean = new ArrayList();
    public int currentIndex;
    public int totalCount;
    public int textSizeAfterDecimal;

    public WindowManager windowManager;
    public View popupView;
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public RelativeLayout mainLayout;
    public CleanSpaceshipLayout spaceshipLayout;
    public ImageView appIcon;
    public TextView boostingText;
    public ImageView waterTurbo;
    public ImageView waterTurboBackground;

    public PhoneStateReceiver phoneStateReceiver;
    public AppKilledReceiver appKilledReceiver;
    public SystemDialogReceiver systemDialogReceiver;

    final Handler handler = new ProgressMessageHandler(this);

    /**
     * Clears what a previous run left and makes this the current run.
     */
    public final void reset() {
        appsToClean.clear();
        currentIndex = 0;
        totalCount = 0;
        current = this;
    }

    /**
     * Shows the icon of the app at currentIndex and returns that app.
     */
    final AppInfo showCurrentApp() {
        AppInfo app = (AppInfo) appsToClean.get(currentIndex);
        appIcon.setImageDrawable(app.loadIcon(activity));
        return app;
    }

    /**
     * Counts the current app as done and moves the progress on (message 1). After the last app the
     * run is finished (message 3) and false is returned.
     */
    final boolean moveToNextApp() {
        currentIndex++;
        progress = currentIndex * 100f / totalCount;
        handler.sendEmptyMessage(1);
        if (currentIndex < totalCount) {
            return true;
        }
        finished = true;
        handler.sendEmptyMessage(3);
        return false;
    }

    /**
     * Message 3. The clean time starts the cooldown; the spaceship flies off, then the result
     * screen opens and the overlay goes (message 4).
     */
    public final void onCleanFinished() {
        EventTimePrefs.recordCleanTime(activity.getApplicationContext());
        spaceshipLayout.startFinishAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                activity.startActivity(new Intent(activity, BoostResultActivity.class));
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Message 4, and the stops. Removes the overlay, unregisters the three receivers and ends the
     * run. Only the first call of a run does anything.
     */
    public final void hide() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
        // windowManager stays null when startCleaning found no app to clean
        if (current != this || windowManager == null) {
            return;
        }
        current = null;
        try {
            windowManager.removeView(popupView);
        } catch (IllegalArgumentException e) {
            // the view was never added, see the BadTokenException in startCleaning
            e.printStackTrace();
        }
        Context context = activity.getApplicationContext();
        if (phoneStateReceiver != null) {
            context.unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
        if (appKilledReceiver != null) {
            context.unregisterReceiver(appKilledReceiver);
            appKilledReceiver = null;
        }
        if (systemDialogReceiver != null) {
            context.unregisterReceiver(systemDialogReceiver);
            systemDialogReceiver = null;
        }
        cleaningInProgress = false;
        BoostAccessibilityService.resetMode();
    }

    /**
     * True while a run and its overlay are on screen.
     */
    public static boolean isCleaning() {
        return cleaningInProgress;
    }

    /**
     * Hides the overlay of the current run, if one shows.
     */
    public static void dismiss() {
        if (current != null) {
            current.hide();
        }
    }
}
