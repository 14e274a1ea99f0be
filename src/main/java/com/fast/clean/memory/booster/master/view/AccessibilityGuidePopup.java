/*
 * Shows a popup at the bottom of the screen that asks the user to turn on accessibility access,
 * with its layout and buttons chosen by the remote A/B variant. Variant "b" adds a not-now button,
 * variant C adds a checkbox that swaps the texts and two rocket animations, and any other variant
 * has a single open button. The constructor does all the setup, shows the popup at once and dims
 * the host activity window to 0.6 alpha; the dismiss listener sets it back to 1.0. Each open path
 * launches the system accessibility settings with request code 213, calls
 * BoostAccessibilityService.setMode(2) and posts message 7 to MainActivity's handler 600 ms later.
 * The decline paths post message 8 at once instead.
 */
package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selreto.dcolorcleaner.MainActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.experiment.RemoteConfig;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.services.BoostAccessibilityService;

import java.util.HashMap;
import java.util.Map;

public final class AccessibilityGuidePopup extends PopupWindow {

    /**
     * Root view inflated from the chosen variant's layout; every findViewById in the constructor
     * searches inside it.
     */
    private View contentView;
    /**
     * Set only in the variant C branch, so needOpenCheckBox, titleView and descriptionView stay
     * null for the other variants; openButton is set in every branch.
     */
    CheckBox needOpenCheckBox;
    TextView titleView;
    TextView descriptionView;
    Button openButton;
    /**
     * Assigned only for variant "b".
     */
    private Button notOpenButton;
    private MainActivity activity;
    /**
     * Both rocket views exist only in the variant C layout; switchRocketAnim and the dismiss
     * override use them.
     */
    private AccessRocketAnimFast fastRocketAnim;
    private AccessRocketAnimSlow slowRocketAnim;

    public AccessibilityGuidePopup(final MainActivity activity) {
        this.activity = activity;
        // The layout depends on the A/B test variant assigned to this install
        if (RemoteConfig.getVariant(activity.getApplicationContext()).equals("b")) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.main_open_accessible_desc_test_b, null);

            notOpenButton = (Button) contentView.findViewById(R.id.notOpenAccessButton);
            notOpenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackPage(activity.getApplicationContext(), "TestB_Access_Click_Not_Now");
                    RetentionReporter.reportEvent(activity.getApplicationContext(), "main_btn_as_notnow");

                    // Declining posts message 8 to the main handler right away, before the popup
                    // closes.
                    MainActivity.getMainHandler().sendEmptyMessage(8);
                    dismiss();
                }
            });

            openButton = (Button) contentView.findViewById(R.id.openAccessButton);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackPage(activity.getApplicationContext(), "TestB_Access_Click_Clean");

                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // The settings screen's result comes back to MainActivity's onActivityResult
                    // under request code 213.
                    activity.startActivityForResult(intent, 213);

                    BoostAccessibilityService.setMode(2);
                    // Message 7 is delayed by 600 ms rather than sent at once, so the handler gets
                    // it only after this click has finished and the settings launch has been
                    // requested.
                    MainActivity.getMainHandler().sendEmptyMessageDelayed(7, 600L);

                    Analytics.trackPage(activity, "Main_openAccessibilityActivity");
                    RetentionReporter.reportEvent(activity.getApplicationContext(), "main_btn_as_enable");

                    // Dismissing last lets the dismiss listener restore the activity's opacity
                    // after all the tracking calls have run.
                    dismiss();
                }
            });
        } else if (RemoteConfig.isVariantC(activity.getApplicationContext())) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.main_open_accessible_desc_test_c, null);

            needOpenCheckBox = (CheckBox) contentView.findViewById(R.id.isNeedOpenAccess);
            titleView = (TextView) contentView.findViewById(R.id.popTitle);
            descriptionView = (TextView) contentView.findViewById(R.id.popDescriptionContent);
            openButton = (Button) contentView.findViewById(R.id.openAccessButton);
            fastRocketAnim = (AccessRocketAnimFast) contentView.findViewById(R.id.appIconFast);
            slowRocketAnim = (AccessRocketAnimSlow) contentView.findViewById(R.id.appIconSlow);

            // Both animations are initialised first; switchRocketAnim(true) then shows the fast
            // one and stops the slow one, which matches the checked-state texts set just below.
            fastRocketAnim.initViews(activity.getApplicationContext());
            slowRocketAnim.initViews(activity.getApplicationContext());
            switchRocketAnim(true);

            titleView.setText(R.string.open_accessibility_title_test_c);
            openButton.setText(R.string.charge_screen_lock_open);
            descriptionView.setText(R.string.open_accessibility_desc_test_c);

            needOpenCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    // CheckBox flips its state before the click listener runs, so isChecked is
                    // already the new state. Unchecking shows the one-tap-boost texts and the slow
                    // rocket; checking restores the construction-time texts and the fast rocket.
                    if (!needOpenCheckBox.isChecked()) {
                        titleView.setText(R.string.open_accessibility_title_test_c_2);
                        descriptionView.setText(R.string.open_accessibility_desc_test_c_2);
                        openButton.setText(R.string.one_tap_boost);
                        param.put("isOpenAccess", "false");
                        switchRocketAnim(false);
                    } else {
                        titleView.setText(R.string.open_accessibility_title_test_c);
                        descriptionView.setText(R.string.open_accessibility_desc_test_c);
                        openButton.setText(R.string.charge_screen_lock_open);
                        param.put("isOpenAccess", "true");
                        switchRocketAnim(true);
                    }
                    // Both branches log the same event, with isOpenAccess set to "true" or "false"
                    // for the new state.
                    Analytics.trackEvent(activity.getApplication(), "TestC_Access_Click", param);
                }
            });

            openButton = (Button) contentView.findViewById(R.id.openAccessButton);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    // When the box is unchecked, the button works like variant b's not-now button
                    // and sends message 8 without opening settings. When it is checked, the button
                    // takes the same open path as the other variants.
                    if (!needOpenCheckBox.isChecked()) {
                        param.put("isOpenAccess", "false");
                        MainActivity.getMainHandler().sendEmptyMessage(8);
                        dismiss();
                    } else {
                        param.put("isOpenAccess", "true");
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        activity.startActivityForResult(intent, 213);

                        BoostAccessibilityService.setMode(2);
                        MainActivity.getMainHandler().sendEmptyMessageDelayed(7, 600L);

                        Analytics.trackPage(activity, "Main_openAccessibilityActivity");
                        RetentionReporter.reportEvent(activity.getApplicationContext(), "main_btn_as_enable");

                        dismiss();
                    }
                    // Logged after the branch, so the event goes out even though dismiss has
                    // already run.
                    Analytics.trackEvent(activity.getApplication(), "TestC_Access_Click_Button", param);
                }
            });
        } else {
            // Layout for any variant that is neither "b" nor C: it has one open button and no
            // decline button.
            contentView = LayoutInflater.from(activity).inflate(R.layout.main_open_accessible_desc, null);

            openButton = (Button) contentView.findViewById(R.id.openAccessButton);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    activity.startActivityForResult(intent, 213);

                    BoostAccessibilityService.setMode(2);
                    MainActivity.getMainHandler().sendEmptyMessageDelayed(7, 600L);

                    Analytics.trackPage(activity, "Main_openAccessibilityActivity");
                    RetentionReporter.reportEvent(activity.getApplicationContext(), "main_btn_as_enable");

                    dismiss();
                }
            });
        }

        // Outside touches dismiss the popup; on older platform versions PopupWindow needs a
        // non-null background, such as this PaintDrawable, for that to work.
        setOutsideTouchable(true);
        setBackgroundDrawable(new PaintDrawable());
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events, which lets the back key dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.popup_to_open_accessibility_anim);

        // The main activity layout serves only as the window-token anchor, so it must already be
        // attached when the constructor runs. Gravity.BOTTOM with zero offsets places the
        // full-width popup along the bottom edge.
        showAtLocation((View) activity.findViewById(R.id.main_activity_layout), Gravity.BOTTOM, 0, 0);

        // Dim the activity behind the popup while it is shown
        if (activity instanceof Activity) {
            Activity act = activity;
            Window window = act.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Alpha applies to the whole activity window, including its content, and stays at 0.6
            // until the dismiss listener below resets it.
            params.alpha = 0.6f;
            window.setAttributes(params);
        }

        // PopupWindow.dismiss calls this listener, so closing by button, outside touch or back key
        // all restore full opacity.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Activity act = activity;
                Window window = act.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first and fires the opacity-restoring listener; the animations are
        // stopped after that.
        super.dismiss();

        // Only the variant C layout has rocket views, so outside that variant the stops are
        // skipped and the null fields are never touched.
        if (RemoteConfig.isVariantC(activity.getApplicationContext())) {
            fastRocketAnim.stopAnimations();
            slowRocketAnim.startView.stop();
        }
    }

    /**
     * Keeps exactly one rocket visible. For example, false stops the fast animation and hides it,
     * then initialises the slow one and shows it; true does the reverse, stopping the slow view
     * through its startView.
     */
    final void switchRocketAnim(boolean isShowFast) {
        if (isShowFast) {
            fastRocketAnim.initViews(activity.getApplicationContext());
            slowRocketAnim.startView.stop();

            fastRocketAnim.setVisibility(View.VISIBLE);
            slowRocketAnim.setVisibility(View.GONE);
        } else {
            fastRocketAnim.stopAnimations();
            slowRocketAnim.initViews(activity.getApplicationContext());

            fastRocketAnim.setVisibility(View.GONE);
            slowRocketAnim.setVisibility(View.VISIBLE);
        }
    }
}
