/*
 * Toggles a running-app tile between included and ignored when the user taps it, using the icon's
 * alpha as the only record of which state the tile is in. A full-alpha icon is dimmed to 0.3, its
 * memory text is stashed and replaced by an "ignored" label, its package is appended to the saved
 * white list, and a copy of the icon flies toward the white list button inside the activity's root
 * layout. A dimmed icon is restored, its memory text is put back and its package is removed from
 * the white list. Each branch logs analytics and posts a message to MainActivity's main handler.
 * MainActivity.startCleaning later reads the same 0.3 alpha to leave these packages out of a
 * clean.
 */
package com.selreto.dcolorcleaner;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.prefs.WhiteListPrefs;
import com.nineoldandroids.view.ViewHelper;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Activity whose resources, root layout and shared flyingIcon field the handler reads and
     * replaces on each add.
     */
    final MainActivity activity;

    GridItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView view, View itemView, int itemPos, long itemId) {
        ImageView appIcon = (ImageView) itemView.findViewById(R.id.appIcon);
        TextView appName = (TextView) itemView.findViewById(R.id.appName);
        TextView appMemory = (TextView) itemView.findViewById(R.id.appMemory);
        TextView appPackageName = (TextView) itemView.findViewById(R.id.appPackageName);
        TextView appNameBack = (TextView) itemView.findViewById(R.id.appNameBack);

        // The package name comes from a hidden text view on the tile; it is the key added to or
        // removed from the white list.
        final String packageName = appPackageName.getText().toString();

        float alpha = ViewHelper.getAlpha(appIcon);

        // Only an alpha of exactly 1.0 takes the add branch; 0.3, set just below, or any other
        // value takes the restore branch.
        if (alpha == 1.0F) {
            ViewHelper.setAlpha(appIcon, 0.3F);
            appName.setTextColor(activity.getResources().getColor(R.color.font_color_app_memory));

            // The memory text is saved into appNameBack before it is overwritten, so the restore
            // branch can put it back later.
            appNameBack.setText(appMemory.getText().toString());
            appMemory.setText(R.string.activity_main_has_ignore);
            // Builds the semicolon-separated list: with "a;b" saved and package "c" the result is
            // "a;b;c", with nothing saved it is just "c"; duplicates are not checked.
            String whiteList = packageName;
            if (packageName != null && !"".equals(packageName)) {
                String savedPackages = activity.getSharedPreferences("white_list", Context.MODE_PRIVATE).getString("white_pacakges", "");
                if (!"".equals(savedPackages)) {
                    whiteList = savedPackages + ";" + packageName;
                }
            }
            WhiteListPrefs.saveWhiteList(activity, whiteList);
            final MainActivity mainActivity = activity;
            final ImageView icon = (ImageView) itemView.findViewById(R.id.appIcon); // start animation

            final View whiteListIcon = mainActivity.findViewById(R.id.whileListImg);

            if (mainActivity.rootLayout != null) {
                // Any copy still on screen from an earlier tap is removed before a new one is
                // created, so only one copy flies at a time.
                mainActivity.rootLayout.removeView(mainActivity.flyingIcon);
                mainActivity.flyingIcon = new ImageView(mainActivity);

                int[] startLoc = new int[2];
                icon.getLocationInWindow(startLoc);

                int[] endLoc = new int[2];
                whiteListIcon.getLocationInWindow(endLoc);

                int startWidth = icon.getWidth();
                int startHeight = icon.getHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(startWidth, startHeight);
                layoutParams.leftMargin = startLoc[0];
                // The copy starts at the tapped icon's window position, shifted up by half the
                // icon's height.
                layoutParams.topMargin = startLoc[1] - startHeight / 2;
                mainActivity.flyingIcon.setImageDrawable(icon.getDrawable());
                mainActivity.rootLayout.addView(mainActivity.flyingIcon, layoutParams);


                // Both deltas are twice the window distance between the two icons, e.g. x 100 to
                // 300 moves 400px; the copy also shrinks to half size over the same 600 ms,
                // slowing down toward the end.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, (endLoc[0] - startLoc[0]) * 2, 0, (endLoc[1] - startLoc[1]) * 2);
                translateAnimation.setDuration(600);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
                scaleAnimation.setDuration(600);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setInterpolator(new DecelerateInterpolator(2));
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // When the flight ends, the copy is taken off the root layout and the
                        // shared field is cleared.
                        if (mainActivity.flyingIcon != null) {
                            mainActivity.rootLayout.removeView(mainActivity.flyingIcon);
                            mainActivity.flyingIcon = null;
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mainActivity.flyingIcon.startAnimation(animationSet);
            }
            Analytics.trackPage(activity, "Main_event_itemClicked_addWhite");
            RetentionReporter.reportEvent(activity.getApplicationContext(), "main_app_item_add_to_white");
            // An add posts message 6 to the main handler; the restore branch below posts 5.
            MainActivity.getMainHandler().sendEmptyMessage(6);

        } else {
            ViewHelper.setAlpha(appIcon, 1.0F);
            appName.setTextColor(activity.getResources().getColor(R.color.font_color_app_name));
            appMemory.setTextColor(activity.getResources().getColor(R.color.font_color_app_memory));
            // Restores the memory text that the add branch stashed in appNameBack.
            appMemory.setText(appNameBack.getText());
            WhiteListPrefs.removeFromWhiteList(activity, packageName);
            Analytics.trackPage(activity, "Main_event_itemClicked_removeWhite");
            RetentionReporter.reportEvent(activity.getApplicationContext(), "main_app_item_remove_from_white");
            MainActivity.getMainHandler().sendEmptyMessage(5);
        }
    }
}
