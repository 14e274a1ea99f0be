/*
 * Styles and animates a cleaning screen whose child views come from a layout inflated into this
 * frame. applyStyle looks the children up by id, fills the background ring completely and sets the
 * foreground ring color, spray image, panel backgrounds and rocket background for style 1 or 2.
 * setProgress then drives how much of the foreground ring is drawn. startLaunchAnimation and
 * startFinishAnimation collect the seven spray views and start one animation on each, attaching
 * the caller's listener only to the first view's own animation. startFinishAnimation needs
 * applyStyle to have run first, because it stops rocketBg, which only applyStyle assigns, and it
 * reads style to pick the animation set.
 */
package com.fast.clean.memory.booster.master.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fast.clean.memory.booster.master.R;

import java.util.ArrayList;
import java.util.List;

public class CleanSpaceshipLayout extends FrameLayout {
    private ImageView sprayGreenMid;
    ImageView sprayGreenLeft;
    ImageView sprayGreenRight;
    ImageView sprayWhiteLeft;
    ImageView sprayWhiteRight;
    private ImageView sprayWhiteMid;
    private ImageView sprayRoundHalf;
    private ImageView sprayShip;
    private CleanView bgCleanView;
    AccessRocketBgView rocketBg;
    private CleanView cleanView;
    private RelativeLayout panel;
    private FrameLayout topPanel;
    /**
     * Chooses the look. Only 1 and 2 have branches in applyStyle, and startFinishAnimation
     * switches to the faster animation set only for 1.
     */
    int style = 1;

    public CleanSpaceshipLayout(Context context) {
        super(context);
    }

    public CleanSpaceshipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanSpaceshipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CleanSpaceshipLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs the children to be attached already, since every lookup is by id within this layout.
     * Any style other than 1 or 2 only sets up the background ring and leaves the other views as
     * they are.
     */
    public final void applyStyle(Context context, int style) {
        this.style = style;
        bgCleanView = (CleanView) findViewById(R.id.clean_view_bg);
        cleanView = (CleanView) findViewById(R.id.clean_view);
        sprayRoundHalf = (ImageView) findViewById(R.id.clean_spray_round_half_up);
        panel = (RelativeLayout) findViewById(R.id.rl_clean_space_ship_panel);
        rocketBg = (AccessRocketBgView) findViewById(R.id.start_bg);
        topPanel = (FrameLayout) findViewById(R.id.fl_top);
        bgCleanView.setColor(Color.parseColor("#50ffffff"));
        // A progress of 1.0 makes the background ring a full circle of ticks, which the foreground
        // ring in cleanView then covers in part.
        bgCleanView.setProgress(1.0f);
        if (style == 1) {
            cleanView.setColor(Color.parseColor("#00ff2a"));
            sprayRoundHalf.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clean_spray_round_half_fast));
            panel.setBackgroundColor(Color.parseColor("#0f1529"));
            topPanel.setBackgroundColor(Color.parseColor("#0f1529"));
            rocketBg.setVisibility(View.VISIBLE);
            rocketBg.start(context, 3);
        } else if (style == 2) {
            cleanView.setColor(Color.parseColor("#ffffff"));
            sprayRoundHalf.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clean_spray_round_half));
            panel.setBackgroundColor(getResources().getColor(R.color.bg_clean));
            topPanel.setBackgroundColor(getResources().getColor(R.color.bg_clean));
            rocketBg.setVisibility(GONE);
            rocketBg.stop();
        }
    }

    /**
     * Looks cleanView up lazily, so progress can be set before applyStyle runs. CleanView raises
     * any value below 0.02 to 0.02.
     */
    public void setProgress(float progress) {
        if (cleanView == null) {
            cleanView = (CleanView) findViewById(R.id.clean_view);
        }
        cleanView.setProgress(progress);
    }

    /**
     * Filled once, in a fixed order that both animation methods index into: 0 green mid, 1 green
     * left, 2 green right, 3 white left, 4 white right, 5 white mid, 6 ship. sprayRoundHalf is
     * looked up but is not in the list.
     */
    List sprayViews = null;

    /**
     * Looks up every view again on each call, but fills the list only on the first call, so the
     * list keeps the references from that first lookup.
     */
    final void findSprayViews() {
        sprayGreenMid = (ImageView) findViewById(R.id.clean_spray_green_mid);
        sprayGreenLeft = (ImageView) findViewById(R.id.clean_spray_green_side_left);
        sprayGreenRight = (ImageView) findViewById(R.id.clean_spray_green_side_right);
        sprayWhiteLeft = (ImageView) findViewById(R.id.clean_spray_white_side_left);
        sprayWhiteRight = (ImageView) findViewById(R.id.clean_spray_white_side_right);
        sprayWhiteMid = (ImageView) findViewById(R.id.clean_spray_white_mid);
        sprayRoundHalf = (ImageView) findViewById(R.id.clean_spray_round_half_up);
        sprayShip = (ImageView) findViewById(R.id.clean_spray_space_ship);
        panel = (RelativeLayout) findViewById(R.id.rl_clean_space_ship_panel);
        if (sprayViews == null) {
            sprayViews = new ArrayList();
            sprayViews.add(sprayGreenMid);
            sprayViews.add(sprayGreenLeft);
            sprayViews.add(sprayGreenRight);
            sprayViews.add(sprayWhiteLeft);
            sprayViews.add(sprayWhiteRight);
            sprayViews.add(sprayWhiteMid);
            sprayViews.add(sprayShip);
        }
    }

    /**
     * Index 0 gets its own freshly loaded animation carrying the listener, so the callbacks fire
     * once per launch. The other six views share the single launch_self instance.
     */
    public final void startLaunchAnimation(Animation.AnimationListener listener) {
        findSprayViews();
        Animation launch_self = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_start);
        Animation animationSelf;
        for (int i = 0; i < sprayViews.size(); i++) {
            View v = (View) sprayViews.get(i);
            if (i == 0) {
                animationSelf = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_start);
                animationSelf.setAnimationListener(listener);
                v.startAnimation(animationSelf);
            } else {
                v.startAnimation(launch_self);
            }
        }

    }

    /**
     * For style 1, the three shared animations are reloaded as their _fast variants. Index 0
     * always loads the plain finish animation, and that is the one carrying the listener.
     */
    public final void startFinishAnimation(Animation.AnimationListener listener) {
        findSprayViews();
        Animation launch_self;
        Animation launch_left;
        Animation launch_right;
        launch_self = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_finish);
        launch_right = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_finish_right);
        launch_left = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_finish_left);
        if (style == 1) {
            launch_self = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_finish_fast);
            launch_right = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_finish_right_fast);
            launch_left = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_finish_left_fast);
        }
        // rocketBg is assigned only in applyStyle, so a finish animation started before applyStyle
        // fails here.
        rocketBg.stop();
        Animation animationSelf;
        for (int i = 0; i < sprayViews.size(); i++) {
            View v = (View) sprayViews.get(i);
            if (i == 0) {
                animationSelf = AnimationUtils.loadAnimation(getContext(), R.anim.clean_space_ship_finish);
                animationSelf.setAnimationListener(listener);
                v.startAnimation(animationSelf);
            } else if (i == 2 || i == 4) {
                v.startAnimation(launch_right);
            } else if (i == 1 || i == 3) {
                v.startAnimation(launch_left);
            } else {
                v.startAnimation(launch_self);
            }
        }

    }
}
