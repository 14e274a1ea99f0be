/*
 * Runs the main screen of a memory booster, from scanning running apps to starting a clean.
 * onCreate migrates prefs, starts analytics, remote config and ad SDKs, creates the static
 * handlers, asks the launcher for a home-screen shortcut once, and wires the buttons and a
 * receiver that starts a clean when the accessibility service reports back. onResume scans running
 * apps on a worker thread unless a clean cooldown is active, and reports the outcome to
 * mainHandler as message 1 or 2. showAppGrid, showLoadFinished and startScoreAnimation then draw
 * the tile row and the score dial. startCleaning skips tiles the user dimmed, fills a shared
 * ActivityStateHelper, shows a full-screen overlay and registers the receivers that drive the
 * cleaning animation; GridItemClickListener reads and writes rootLayout and flyingIcon directly.
 */
package com.selreto.dcolorcleaner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.fast.clean.memory.booster.master.IgnoreListActivity;
import com.fast.clean.memory.booster.master.QuickBoostActivity;
import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.bitmaps.AccessibilityBitmapUtils;
import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.bitmaps.MemoryUtils;
import com.fast.clean.memory.booster.master.bitmaps.ResourceReleaser;
import com.fast.clean.memory.booster.master.bitmaps.ToastUtils;
import com.fast.clean.memory.booster.master.bitmaps.ads.referral.HeyzapInitTask;
import com.fast.clean.memory.booster.master.bitmaps.ads.referral.SponsorPayInstallTask;
import com.fast.clean.memory.booster.master.bitmaps.ads.referral.TapjoyConnectListener;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.config.ConfigRefresher;
import com.fast.clean.memory.booster.master.config.ConfigStore;
import com.fast.clean.memory.booster.master.bitmaps.process.AppInfo;
import com.fast.clean.memory.booster.master.bitmaps.process.ProcessManager;
import com.fast.clean.memory.booster.master.bitmaps.experiment.RemoteConfig;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.model.PackageRecord;
import com.fast.clean.memory.booster.master.prefs.ActionTimePrefs;
import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.fast.clean.memory.booster.master.prefs.PrefsMigrator;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.prefs.TipPrefs;
import com.fast.clean.memory.booster.master.services.BoostAccessibilityService;
import com.fast.clean.memory.booster.master.services.LockScreenService;
import com.fast.clean.memory.booster.master.view.AccessibilityGuidePopup;
import com.fast.clean.memory.booster.master.view.ActivityStateHelper;
import com.fast.clean.memory.booster.master.view.AppIconAdapter;
import com.fast.clean.memory.booster.master.view.AppKilledReceiver;
import com.fast.clean.memory.booster.master.view.CleanSpaceshipLayout;
import com.fast.clean.memory.booster.master.view.CloseClickListener;
import com.fast.clean.memory.booster.master.view.LaunchAnimationListener;
import com.fast.clean.memory.booster.master.view.MainProgressView;
import com.fast.clean.memory.booster.master.view.PhoneStateReceiver;
import com.fast.clean.memory.booster.master.view.SettingsPopupMenu.PopupDismissListener;
import com.fast.clean.memory.booster.master.view.PromoBanner;
import com.fast.clean.memory.booster.master.view.SettingsShared.SettingsItemClickListener;
import com.fast.clean.memory.booster.master.view.SettingsPopupMenu;
import com.fast.clean.memory.booster.master.view.SettingsShared;
import com.fast.clean.memory.booster.master.view.SystemDialogReceiver;
import com.fast.clean.memory.booster.master.view.TipsPopup;
import com.fast.clean.memory.booster.master.view.TipsPopupHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * Static, so listeners and worker threads can post through getMainHandler(); each onCreate
     * replaces it with a handler bound to the new instance.
     */
    static Handler mainHandler;
    private static Handler secondHandler;

    /**
     * Forces a full rescan on the next onResume; onCreate sets it to true and onResume clears it
     * once a rescan starts.
     */
    static boolean needsReload = true;

    private LinearLayout accessLayout;

    private Button accessButton;

    PromoBanner promoView = null;
    /**
     * Byte count from ProcessManager.getFreedBytes() after a scan; it is the numerator in
     * calculateBoostPercent.
     */
    long usedMemory = 0;
    /**
     * Copied from needsReload at resume time and used only to pick which analytics event the scan
     * thread logs, after which it is reset to false.
     */
    boolean isFirstLoad = true;
    /**
     * Apps from the last scan; a worker thread assigns it, showAppGrid and startCleaning read it,
     * and onDestroy clears it.
     */
    List runningApps = new ArrayList();
    GridView appGrid;
    TextView fractionText;
    /**
     * Score last shown by startScoreAnimation, set to 100 when nothing needs boosting.
     */
    int boostPercent;
    MainProgressView progressView;
    ImageView dashboardBase;
    ImageView dashboardLine;
    ImageView dashboardBomb;
    /**
     * Session state for the current clean, replaced on every startCleaning call.
     */
    private ActivityStateHelper cleaningPopup;
    private ValueAnimator boostAnimator;
    FrameLayout rootLayout;

    /**
     * Time of the back press that last showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    private LinearLayout batterySaveLayout;
    TextView batterySaveText;
    Button batterySaveButton;

    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_main);

        // Preference migration runs first, before the setup steps below read any settings.
        PrefsMigrator.migrate(getApplicationContext());
        Analytics.initUmeng(getApplicationContext());
        ConfigStore.refreshConfig(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Config refresh runs on its own thread, so onCreate does not wait for it.
        new Thread(new ConfigRefresher(getApplicationContext())).start();

        Hashtable connectFlags = new Hashtable();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        if (!"YOUR_TAPJOY_SDK_KEY".equals("") && !"YOUR_TAPJOY_SDK_KEY".equals("null")) {
            try {
                Tapjoy.connect(this, "YOUR_TAPJOY_SDK_KEY", connectFlags, new TapjoyConnectListener());
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Install reporting and ad SDK setup also run on background threads.
        new Thread(new SponsorPayInstallTask(this, "YOUR_SPONSORPAY_KEY", "http://service.sponsorpay.com/installs/v2")).start();
        new Thread(new HeyzapInitTask(this, "heyzapKey", "heyzapUrl")).start();

        // Handlers are created before onResume, whose worker threads post to mainHandler.
        mainHandler = new MainHandler(this);
        secondHandler = new SecondHandler(this);

        // Records the first launch time only when no positive value is stored yet.
        if (ActionTimePrefs.getFirstLaunchTime(this) <= 0) {
            ActionTimePrefs.recordFirstLaunch(this);
        }

        // Makes the first onResume after creation rescan even if the last load was less than a
        // minute ago.
        needsReload = true;

        Analytics.trackPage(this, "Main_Create");

        rocketImage = (ImageView) findViewById(R.id.rocket_small_loading);

        startRocketAnimation();

        appNumText = (TextView) findViewById(R.id.appNum);
        rootLayout = (FrameLayout) findViewById(R.id.main_activity_layout);
        appListContainer = (LinearLayout) findViewById(R.id.appListContainer);
        cleanResultLayout = (LinearLayout) findViewById(R.id.cleanResultLayout);
        boostButton = (ImageView) findViewById(R.id.water_button);
        oneTapText = (TextView) findViewById(R.id.oneTapCleanText);

        fractionText = (TextView) findViewById(R.id.fraction_text);
        // Score text, progress ring and dial parts stay hidden until a scan finishes and
        // showLoadFinished reveals them.
        fractionText.setVisibility(View.GONE);

        progressView = (MainProgressView) findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);

        dashboardBase = (ImageView) findViewById(R.id.dashboard_base);
        dashboardBase.setVisibility(View.GONE);

        dashboardLine = (ImageView) findViewById(R.id.dashboard_line);
        dashboardLine.setVisibility(View.GONE);

        dashboardBomb = (ImageView) findViewById(R.id.dashboard_bomb);
        dashboardBomb.setVisibility(View.GONE);

        resetMainLayout();

        // The shortcut request is sent only once: has_short_cut is set to true right after the
        // broadcast, whether or not the launcher added it.
        SharedPreferences preferences = getSharedPreferences("short_cut", Context.MODE_PRIVATE);
        boolean hasShortcut = preferences.getBoolean("has_short_cut", false);

        if (!hasShortcut) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", this.getString(R.string.short_cut_name));

            // Asks the launcher not to add a second copy of the shortcut.
            shortcutIntent.putExtra("duplicate", false);

            // 设置快捷方式图标
            Parcelable icon = BitmapFactory.decodeResource(getResources(), R.mipmap.shortcut_icon);

            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", icon);

            // The shortcut opens QuickBoostActivity through a custom action, not this screen.
            Intent prisentIntent = new Intent();
            prisentIntent.setAction("com.nevergiveup.doit.shortcut");
            prisentIntent.addCategory("android.intent.category.DEFAULT");
            prisentIntent.setComponent(new ComponentName(this, QuickBoostActivity.class));

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, prisentIntent);

            sendBroadcast(shortcutIntent);

            SharedPreferences.Editor editor = getSharedPreferences("short_cut", Context.MODE_PRIVATE).edit();
            editor.putBoolean("has_short_cut", true);
            editor.commit();
        }

        findViewById(R.id.whiteList).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Analytics.trackPage(MainActivity.this, "Main_btn_whiteListMenu");
                Intent whiteListIntent = new Intent(getApplicationContext(), IgnoreListActivity.class);
                whiteListIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(whiteListIntent);
            }
        });

        moreButton = (LinearLayout) findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Analytics.trackPage(MainActivity.this.getApplicationContext(), "Main_btn_more");
                MainActivity mainActivity = MainActivity.this;
                // Menu items go into SettingsShared statics so SettingsItemClickListener can reach
                // them.
                SettingsShared.context = mainActivity.getApplicationContext();
                ArrayList menuItems = new ArrayList();
                SettingsShared.firstItem = new PackageRecord();
                SettingsShared.firstItem.key = "clean_notify";
                SettingsShared.firstItem.titleId = R.string.popup_menu_notify_clean;
                // The icon reflects the stored switch: a state of 1 shows the "open" icon, any
                // other value the "closed" one.
                SettingsShared.firstItem.iconId = SwitchPrefs.getNotifyCleanState(SettingsShared.context) == 1
                        ? R.drawable.main_setting_icon_notify_boost_open
                        : R.drawable.main_setting_icon_notify_boost_close;
                menuItems.add(SettingsShared.firstItem);
                SettingsShared.secondItem = new PackageRecord();
                SettingsShared.secondItem.key = "recommand";
                SettingsShared.secondItem.titleId = R.string.popup_menu_notify_recommend;
                SettingsShared.secondItem.iconId = SwitchPrefs.getRecommendState(SettingsShared.context) == 1
                        ? R.drawable.main_setting_icon_notify_open
                        : R.drawable.main_setting_icon_notify_close;
                menuItems.add(SettingsShared.secondItem);
                SettingsShared.thirdItem = new PackageRecord();
                SettingsShared.thirdItem.key = "privacy";
                SettingsShared.thirdItem.titleId = R.string.activity_privacy_title;
                SettingsShared.thirdItem.iconId = R.drawable.main_setting_icon_privacy;
                menuItems.add(SettingsShared.thirdItem);
                SettingsShared.items = menuItems;
                SettingsPopupMenu settingsMenu = new SettingsPopupMenu(mainActivity, SettingsShared.items);
                settingsMenu.listView.setOnItemClickListener(new SettingsItemClickListener(mainActivity, settingsMenu));
                mainActivity.moreMenu = settingsMenu;
                // Shown below the more button, 5px left and 10px down; focusable and
                // outside-touchable are set after showing, so update() is needed to apply them.
                moreMenu.popupWindow.showAsDropDown(moreButton,  -5,   10);
                moreMenu.popupWindow.setFocusable(true);
                moreMenu.popupWindow.setOutsideTouchable(true);
                moreMenu.popupWindow.update();
                Window window = mainActivity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Dims the whole window to 60% while the menu is open; the dismiss listener is
                // given both the menu and the activity.
                layoutParams.alpha = 0.6f;
                window.setAttributes(layoutParams);
                moreMenu.popupWindow.setOnDismissListener(new PopupDismissListener(moreMenu, mainActivity));
            }
        });

        findViewById(R.id.btnAddWhiteList).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Analytics.trackPage(MainActivity.this, "Main_btn_whiteListBottom");
                Intent appFilterIntent = new Intent(getApplicationContext(), IgnoreListActivity.class);
                appFilterIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(appFilterIntent);
            }
        });

        // The action is prefixed with this app's package, and the registration below accepts it
        // only from senders holding BoostAccessibilityService.BROADCAST_PERMISSION.
        IntentFilter accessibilityFilter = new IntentFilter();
        accessibilityFilter.addAction(getPackageName() + ".openaccessibility");

        // Registered once per instance; onDestroy unregisters it and sets it back to null.
        if (finishReceiver == null) {
            finishReceiver = new BroadcastReceiver() {

                @Override
                public final void onReceive(Context context, Intent intent) {
                    // CLEAR_TOP with SINGLE_TOP brings the existing MainActivity to the front
                    // instead of stacking a new one.
                    Intent launchIntent = new Intent(context, MainActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(launchIntent);

                    // Closes the accessibility settings screen that accessButton opened with
                    // request code 213.
                    MainActivity.this.finishActivity(213);
                    // The isOpenInResult extra decides whether startCleaning may fall back to
                    // random apps when every tile is ignored.
                    boolean clearRecent = intent.getBooleanExtra("isOpenInResult", false);
                    BoostAccessibilityService.resetMode();
                    // Same decision as the boost button in resetMainLayout: below Android 4.0
                    // cleaning starts at once; otherwise it needs the accessibility service both
                    // enabled and connected, or the guide popup is shown.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        boostButton.setEnabled(false);
                        startCleaning(false, false);
                    } else {
                        if (AccessibilityBitmapUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
                            if (!BoostAccessibilityService.serviceConnected) {
                                Analytics.trackPage(MainActivity.this, "Clean_service_not_connected");
                                new AccessibilityGuidePopup(MainActivity.this);
                            } else {
                                boostButton.setEnabled(false);
                                startCleaning(false, clearRecent);
                            }
                        } else {
                            new AccessibilityGuidePopup(MainActivity.this);
                        }
                        Analytics.trackPage(MainActivity.this, "Main_btn_booster_clicked");
                        RetentionReporter.reportEvent(getApplicationContext(), "main_btn_boost");
                    }
                }
            };
            registerReceiver(finishReceiver, accessibilityFilter, BoostAccessibilityService.BROADCAST_PERMISSION, null);
        }

        // The lock-screen service is started on every create.
        startService(new Intent(this, LockScreenService.class));

        batterySaveLayout = (LinearLayout) findViewById(R.id.ll_open_battery_screen);
        batterySaveButton = (Button) findViewById(R.id.bt_open_battery_screen);
        batterySaveText = (TextView) findViewById(R.id.text_open_battery_screen);
        batterySaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Acts only while the charging locker is disabled: it turns the locker back on,
                // changes the text and hides the button.
                if (SwitchPrefs.isChargingLockerDisabled(getApplicationContext())) {
                    SwitchPrefs.setChargingLockerDisabled(getApplicationContext(), false);
                    batterySaveText.setText(R.string.result_screen_save_on_summery);
                    batterySaveButton.setVisibility(View.GONE);
                    ToastUtils.makeText(getApplicationContext(), R.string.result_screen_save_on_summery, Toast.LENGTH_SHORT).show();
                }
            }
        });

        accessLayout = (LinearLayout) findViewById(R.id.open_access);
        accessButton = (Button) findViewById(R.id.bt_open_access);
        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackPage(getApplicationContext(), "Open_Access_On_Main");
                // Request code 213 matches finishActivity(213) in the receiver above; the service
                // is put in mode 3, and message 7 follows 600 ms later.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS), 213);
                BoostAccessibilityService.setMode(3);
                getMainHandler().sendEmptyMessageDelayed(7, 600);
            }
        });
    }

    /**
     * Lays the scanned apps out as a single row, with the grid width growing with the app count.
     */
    void showAppGrid() {
        appGrid = (GridView) findViewById(R.id.appList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            appGrid.setSelector(R.color.background_color_dark_gray);
        }
        appGrid.setOnItemClickListener(new GridItemClickListener(this));
        int appCount = runningApps.size();
        // Total width is spacing + (columnWidth + spacing) × count, e.g. spacing 10 and column 80
        // with three apps gives 10 + 90 × 3 = 280px.
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.grid_view_app_size)
                + getResources().getDimensionPixelSize(R.dimen.grid_view_app_size_add);
        int spacing = getResources().getDimensionPixelSize(R.dimen.apps_gridview_horizontal_spacing);
        // one column per app, laid out in a single horizontal row
        appGrid.setLayoutParams(new LinearLayout.LayoutParams(spacing + (columnWidth + spacing) * appCount,
                LinearLayout.LayoutParams.MATCH_PARENT));
        appGrid.setColumnWidth(columnWidth);
        appGrid.setStretchMode(GridView.NO_STRETCH);
        appGrid.setNumColumns(appCount);
        // The adapter is given the runningApps list itself.
        appGrid.setAdapter(new AppIconAdapter(getApplicationContext(), runningApps));
    }

    /**
     * Uses a fixed duration of 1000 ms.
     */
    void animateProgress(int startPercent, int endPercent) {
        animateProgress(startPercent, endPercent, 1000);
    }

    /**
     * Called after a scan: it reveals the dial with a bomb or "good" image, and once the score
     * text animation ends it runs the score animation; if needsBoost, it also posts message 4 from
     * a background thread 400 ms later.
     */
    void showLoadFinished(final boolean needsBoost) {
        Animation finishedAnim = AnimationUtils.loadAnimation(this, R.anim.main_btn_boost_load_finished);
        LinearInterpolator interpolator = new LinearInterpolator();
        finishedAnim.setInterpolator(interpolator);
        finishedAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startScoreAnimation(needsBoost);
                if (needsBoost) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(400L);
                                mainHandler.sendEmptyMessage(4);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_btn_boost_scale_in)
                .setInterpolator(interpolator);
        fractionText.setVisibility(View.VISIBLE);
        // Score text and progress both start at 0 before the score animation counts up.
        fractionText.setText("0");
        fractionText.startAnimation(finishedAnim);
        progressView.setPercent(0);
        // Re-enables the boost button that onResume disabled while scanning.
        boostButton.setEnabled(true);
        dashboardBase.setVisibility(View.VISIBLE);
        dashboardLine.setVisibility(View.VISIBLE);
        if (needsBoost) {
            dashboardBomb.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_bomb));
        } else {
            dashboardBomb.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_good));
        }
        dashboardBomb.setVisibility(View.VISIBLE);
    }

    /**
     * calculateBoostPercent is truncated to an int, e.g. 60.7 becomes 60, and the dial animates
     * from 0 to that value over 2 seconds.
     */
    void startScoreAnimation(boolean needsBoost) {
        int percent = (int) calculateBoostPercent();
        if (!needsBoost) {
            percent = 100;
        }
        boostPercent = percent;
        progressView.setVisibility(View.VISIBLE);
        animateProgress(0, percent, 2000);
    }

    /**
     * Returns the screen to its "calculating" look: the dial and rocket are hidden and the boost
     * button is disabled.
     */
    void hideLoadingViews() {
        fractionText.clearAnimation();
        fractionText.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        dashboardBomb.setVisibility(View.GONE);
        dashboardBase.setVisibility(View.GONE);
        dashboardLine.setVisibility(View.GONE);
        boostButton.setEnabled(false);
        oneTapText.setText(R.string.activity_main_calculate_button_text);
        rocketImage.clearAnimation();
        rocketImage.setVisibility(View.GONE);
    }

    /**
     * Shows the white list tip above the first tile only if the app_tips flag is unset, then marks
     * the tip shown through TipPrefs.
     */
    void showWhiteListTip() {
        // A new holder is made on each call, so dismissTipsPopup only ever sees the latest popup.
        tipsPopupHolder = new TipsPopupHolder();
        View firstItem = appGrid.getChildAt(0);
        if (firstItem != null && this instanceof Activity
                && !getSharedPreferences("app_tips", Context.MODE_PRIVATE).getBoolean("white_list_tip", false)) {
            View tipsView = LayoutInflater.from(this).inflate(R.layout.white_list_close_app_tips, null);
            View tipsText = tipsView.findViewById(R.id.tipsText);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            tipsText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredHeight = tipsText.getMeasuredHeight();
            int paddingBottom = tipsText.getPaddingBottom();
            // Popup height is the larger of 68dp and the text height plus paddings plus 8dp, e.g.
            // density 2 with text 60px and paddings 10+10 gives max(136, 96) = 136px.
            int textHeight = (int) (8.0F * density) + (tipsText.getPaddingTop() + paddingBottom + measuredHeight);
            int minHeight = (int) (68.0F * density);
            int popupHeight = minHeight > textHeight ? minHeight : textHeight;
            // place the tip above the first app item
            int offsetY = firstItem.getTop() - firstItem.getHeight() - firstItem.getPaddingBottom()
                    - firstItem.getPaddingTop() - popupHeight;
            // No popup is attached while the activity is finishing.
            if (!isFinishing()) {
                TipsPopup tipsPopup = new TipsPopup(this, tipsView);
                tipsPopup.popup.showAsDropDown(firstItem, 0, offsetY);
                tipsPopup.popup.setFocusable(true);
                tipsPopup.popup.setOutsideTouchable(true);
                tipsPopup.popup.update();
                Context popupContext = tipsPopup.context;
                if (popupContext instanceof Activity) {
                    Window window = ((Activity) popupContext).getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // Dims the window to 60% while the tip is open, as the settings menu does.
                    attributes.alpha = 0.6F;
                    window.setAttributes(attributes);
                }
                tipsPopup.popup.setOnDismissListener(new TipsPopup.DismissListener(tipsPopup));
                tipsPopupHolder.tipsPopup = tipsPopup;
                TipPrefs.markWhiteListTipShown(this);
            }
        }
    }

    /**
     * Before a cooling-style clean, the current time is stored as show_accessible_tip_time.
     */
    void startCoolingClean() {
        boostButton.setEnabled(false);
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("event_time", Context.MODE_PRIVATE).edit();
        editor.putLong("show_accessible_tip_time", System.currentTimeMillis());
        editor.commit();
        startCleaning(true, false);
    }

    /**
     * Returns without effect when no tip was shown; any exception from dismissing is ignored.
     */
    private void dismissTipsPopup() {
        if (this.tipsPopupHolder == null || this.tipsPopupHolder.tipsPopup == null) {
            return;
        }

        try {
            this.tipsPopupHolder.tipsPopup.popup.dismiss();
        } catch (Exception ignored) {

        }
    }

    /**
     * Example: usedMemory 300MB with total minus free 1000MB gives 0.9 − 0.3 = 0.6, returned as
     * 60; usedMemory 900MB gives 0.0, which falls into the random range below.
     */
    final float calculateBoostPercent() {
        float memoryBoostPercent = 0.0F;

        float rawBoostPercent;
        long totalMemory = MemoryUtils.getTotalMemory();

        long freeMemory = MemoryUtils.getFreeMemoryBytes();

        // Subtracts from 0.9 the share of in-use memory that the scan reported.
        rawBoostPercent = 0.9F - usedMemory * 1.0F / (totalMemory - freeMemory);

        if (rawBoostPercent > 0.0F) {
            memoryBoostPercent = rawBoostPercent;
        }

        // Results under 10%, including negatives clamped to 0, are replaced with a random value in
        // [0.05, 0.15), so the score is between 5 and 15.
        if (memoryBoostPercent < 0.1D) {
            memoryBoostPercent = (float) (0.05D + Math.random() * 0.1D);
        }

        return memoryBoostPercent * 100F;
    }

    /**
     * Each call replaces boostAnimator, so onDestroy can cancel only the most recent one; every
     * frame writes the same int to the score text and the progress view.
     */
    final void animateProgress(int startPercent, int endPercent, final int duration) {
        boostAnimator = ValueAnimator.ofInt(new int[] {startPercent, endPercent});
        boostAnimator.setDuration(duration);
        boostAnimator.setStartDelay(0L);
        boostAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                fractionText.setText(animator.getAnimatedValue().toString());
                progressView.setPercent((Integer) animator.getAnimatedValue());
            }
        });
        boostAnimator.start();
    }

    /**
     * Starts the loading rocket's spin through startRocketStopWatch.
     */
    private void startRocketAnimation() {
        startRocketStopWatch();
    }

    private void startRocketStopWatch() {
        Animation rotationAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_load_ratation);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rocketImage.setVisibility(View.VISIBLE);
        rocketImage.startAnimation(rotationAnim);
    }

    /**
     * Shows the app list, hides the result layout, re-enables the boost button and re-binds its
     * click handler.
     */
    private void resetMainLayout() {
        appListContainer.setVisibility(View.VISIBLE);
        cleanResultLayout.setVisibility(View.GONE);
        boostButton.setEnabled(true);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The service mode is reset before deciding whether to clean.
                BoostAccessibilityService.resetMode();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    boostButton.setEnabled(false);
                    startCleaning(false, false);
                } else {
                    if (AccessibilityBitmapUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
                        if (!BoostAccessibilityService.serviceConnected) {
                            Analytics.trackPage(MainActivity.this, "Clean_service_not_connected");
                            new AccessibilityGuidePopup(MainActivity.this);
                        } else {
                            boostButton.setEnabled(false);
                            // A tap here never asks for the random-app fallback.
                            startCleaning(false, false);
                        }
                    } else {
                        new AccessibilityGuidePopup(MainActivity.this);
                    }
                    Analytics.trackPage(MainActivity.this, "Main_btn_booster_clicked");
                    RetentionReporter.reportEvent(getApplicationContext(), "main_btn_boost");
                }
            }
        });
        oneTapText.setText(R.string.one_tap_boost);
    }

    /**
     * Starts a clean: it collects the packages the user dimmed, builds the target list, and
     * returns early if a clean is already running or there is nothing to clean. Otherwise it fills
     * the shared ActivityStateHelper, adds a full-screen overlay and registers the receivers that
     * drive the sequence.
     */
    final void startCleaning(boolean isCoolingDown, boolean shouldClearRecentApps) {
        // The result screen's ad loads while the boost runs.
        FacebookAdManager.refreshBoostAd(getApplicationContext());
        List<String> ignoredPackages = new ArrayList();

        // A package counts as ignored when its tile icon's alpha equals 0.3, as set by
        // GridItemClickListener; positions with no child view are logged as errors and skipped.
        if (appGrid != null && appGrid.getVisibility() != View.GONE) {
            int count = 0;
            for (int size = appGrid.getCount(); count < size; count++) {
                View item = appGrid.getChildAt(count);
                if (item == null) {
                    Analytics.trackPage(this, "Error_Main_ViewIsNullGettingIgnore");
                } else if (ViewHelper.getAlpha(item.findViewById(R.id.appIcon)) == 0.3F) {
                    ignoredPackages.add(((TextView) item.findViewById(R.id.appPackageName)).getText().toString());
                }
            }

        }

        // Targets are the scanned apps minus the ignored ones, e.g. A, B, C with B dimmed gives A,
        // C.
        List cleanTargets = new ArrayList();
        if (runningApps != null) {
            List apps = runningApps;
            int index = 0;
            int numTargets = apps.size();

            while (index < numTargets) {
                AppInfo app = (AppInfo) apps.get(index);
                if (!ignoredPackages.contains(app.packageName)) {
                    cleanTargets.add(app);
                }
                index++;
            }
        }

        // Random apps from ProcessManager are added only when the caller asked for this and no
        // target is left.
        if (shouldClearRecentApps && cleanTargets.size() == 0) {
            cleanTargets.addAll(ProcessManager.getRandomApps(getApplicationContext()));
        }

        // Stores available memory before cleaning in a static field for later comparison.
        MemoryUtils.memoryBefore = MemoryUtils.getAvailableMemory(getApplicationContext());

        BoostAccessibilityService.setMode(1);

        cleaningPopup = new ActivityStateHelper();
        ActivityStateHelper _cleaningPopup = cleaningPopup;
        _cleaningPopup.activity = this;

        // The static flag stops a second session while one runs, since the call returns without
        // doing anything; an empty target list clears the flag again and shows a toast.
        if (!ActivityStateHelper.cleaningInProgress) {
            _cleaningPopup.progress = 0.0F;
            _cleaningPopup.reset();
            ActivityStateHelper.cleaningInProgress = true;
            _cleaningPopup.finished = false;

            _cleaningPopup.appsToClean.addAll(cleanTargets);
            _cleaningPopup.currentIndex = 0;

            if (_cleaningPopup.appsToClean == null || _cleaningPopup.appsToClean.size() == 0) {
                ToastUtils.makeText(this, R.string.no_app_to_boost_text, Toast.LENGTH_SHORT).show();
                ActivityStateHelper.cleaningInProgress = false;
                return;
            }
        } else {
            return;
        }

        Analytics.trackPage(this, "Clean_start");

        RetentionReporter.reportEvent(getApplicationContext(), "clean_start");

        _cleaningPopup.textSizeAfterDecimal = (int) getResources().getDimension(R.dimen.boosting_text_size_after_decimal_point);

        // totalCount stays fixed at the starting list size while the session runs.
        _cleaningPopup.totalCount = _cleaningPopup.appsToClean.size();

        _cleaningPopup.windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        _cleaningPopup.popupView = LayoutInflater.from(this).inflate(R.layout.cleaning_window_manager, null);

        View closePopup = _cleaningPopup.popupView.findViewById(R.id.closePopup);

        _cleaningPopup.waterTurboBackground = (ImageView) _cleaningPopup.popupView.findViewById(R.id.water_turbo_background);
        _cleaningPopup.waterTurbo = (ImageView) _cleaningPopup.popupView.findViewById(R.id.water_turbo);

        _cleaningPopup.mainLayout = (RelativeLayout) _cleaningPopup.popupView.findViewById(R.id.main_layout);
        _cleaningPopup.spaceshipLayout = (CleanSpaceshipLayout) _cleaningPopup.popupView.findViewById(R.id.clean_space_ship);

        // A cooling clean uses spaceship style 2 with the common background; a normal boost uses
        // style 1 on a fixed dark color.
        if (isCoolingDown) {
            _cleaningPopup.spaceshipLayout.applyStyle(getApplicationContext(), 2);
            _cleaningPopup.mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_common));
        } else {
            _cleaningPopup.spaceshipLayout.applyStyle(getApplicationContext(), 1);
            _cleaningPopup.mainLayout.setBackgroundColor(Color.parseColor("#0f1529"));
        }

        _cleaningPopup.appIcon = (ImageView) _cleaningPopup.popupView.findViewById(R.id.appIcon);
        _cleaningPopup.boostingText = (TextView) _cleaningPopup.popupView.findViewById(R.id.boosertingText);
        _cleaningPopup.boostingText.setVisibility(View.VISIBLE);

        closePopup.setOnClickListener(new CloseClickListener(_cleaningPopup, this));

        _cleaningPopup.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // The overlay's window type depends on the API level: TYPE_TOAST from Android 6.0,
        // TYPE_PHONE below that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            _cleaningPopup.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            _cleaningPopup.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The overlay never takes focus, is told about touches outside it, and keeps the screen
        // on.
        _cleaningPopup.layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        _cleaningPopup.layoutParams.format = PixelFormat.TRANSPARENT;

        _cleaningPopup.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        _cleaningPopup.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        _cleaningPopup.popupView.setFocusableInTouchMode(true);

        _cleaningPopup.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        _cleaningPopup.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // A BadTokenException is only printed, so the receivers and animation below are still set
        // up even if the overlay was not added.
        try {
            _cleaningPopup.windowManager.addView(_cleaningPopup.popupView, _cleaningPopup.layoutParams);
        } catch (WindowManager.BadTokenException badTokenException) {
            badTokenException.printStackTrace();
        }

        // All three receivers are registered on the application context and stored in the helper.
        _cleaningPopup.phoneStateReceiver = new PhoneStateReceiver(_cleaningPopup, this);
        IntentFilter phonestateFilter = new IntentFilter();
        phonestateFilter.addAction("android.intent.action.PHONE_STATE");
        phonestateFilter.addAction("android.intent.action.SCREEN_ON");
        phonestateFilter.addAction("android.intent.action.SCREEN_OFF");
        this.getApplicationContext().registerReceiver(_cleaningPopup.phoneStateReceiver, phonestateFilter);
        // The listener gets the helper and the cooling flag, and startLaunchAnimation begins the
        // spaceship sequence.
        LaunchAnimationListener spaceshipAnimatorListener = new LaunchAnimationListener(_cleaningPopup, isCoolingDown);
        _cleaningPopup.spaceshipLayout.startLaunchAnimation(spaceshipAnimatorListener);
        _cleaningPopup.appIcon.bringToFront();

        Context theContext = this.getApplicationContext();
        _cleaningPopup.appKilledReceiver = new AppKilledReceiver(_cleaningPopup);
        IntentFilter appKilledFilter = new IntentFilter();
        appKilledFilter.addAction("com.nevergiveup.doit.appkilled");
        // The app-killed broadcast is accepted only from senders holding
        // BoostAccessibilityService.BROADCAST_PERMISSION.
        theContext.getApplicationContext().registerReceiver(_cleaningPopup.appKilledReceiver, appKilledFilter, BoostAccessibilityService.BROADCAST_PERMISSION, null);


        theContext = this.getApplicationContext();
        _cleaningPopup.systemDialogReceiver = new SystemDialogReceiver(_cleaningPopup, theContext);
        IntentFilter captureFilter = new IntentFilter();
        captureFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        theContext.getApplicationContext().registerReceiver(_cleaningPopup.systemDialogReceiver, captureFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The boost button is re-enabled whenever the screen pauses.
        boostButton.setEnabled(true);
        AppLifecycle.onBackground(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycle.onForeground(this);

        // Any promo banner is released on every resume.
        if (promoView != null) {
            promoView.release();
        }

        // While the clean cooldown is active, a thread posts message 2 and no scan is started.
        if (!EventTimePrefs.isCleanCooldownOver(this.getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mainHandler.sendEmptyMessage(2);
                    Analytics.trackPage(MainActivity.this, "Main_event_cleanTimeNotEnough");
                }
            }).start();
        } else {
            Context context = this.getApplicationContext();
            // A load older than 60 s counts as expired, e.g. 90 s ago means the tip is dismissed
            // and the apps are rescanned.
            boolean loadTimeExpired = System.currentTimeMillis() - EventTimePrefs.getLoadTime(context) > 1 * 60 * 1000;
            if (loadTimeExpired) {
                dismissTipsPopup();
            }

            isFirstLoad = needsReload;
            if (loadTimeExpired || needsReload) {
                needsReload = false;
                startRocketAnimation();
                resetMainLayout();
                fractionText.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                boostButton.setEnabled(false);
                dashboardBomb.setVisibility(View.GONE);
                dashboardBase.setVisibility(View.GONE);
                dashboardLine.setVisibility(View.GONE);
                oneTapText.setText(R.string.activity_main_calculate_button_text);

                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // Runs on a worker thread: it assigns runningApps and usedMemory, then
                        // posts message 1 if any apps were found or 2 if none.
                        runningApps = ProcessManager.getRunningApps(getApplicationContext());
                        usedMemory = ProcessManager.getFreedBytes();

                        if (runningApps != null && runningApps.size() != 0) {
                            mainHandler.sendEmptyMessage(1);
                            if (isFirstLoad) {
                                Analytics.trackPage(MainActivity.this, "Main_event_firstLoadApps");
                            } else {
                                Analytics.trackPage(MainActivity.this, "Main_event_reloadApps");
                            }
                        } else {
                            mainHandler.sendEmptyMessage(2);
                        }
                        isFirstLoad = false;
                    }
                }).start();

            }
        }

        // The battery-save row appears only while the charging locker is disabled.
        if (SwitchPrefs.isChargingLockerDisabled(this.getApplicationContext())) {
            batterySaveLayout.setVisibility(View.VISIBLE);
            batterySaveText.setText(R.string.result_screen_save_on_des);
            batterySaveButton.setVisibility(View.VISIBLE);
        } else {
            batterySaveLayout.setVisibility(View.GONE);
        }

        boolean toShowGuide = false;
        // The accessibility banner appears only when the remote variant is not A, the API level is
        // at least 14, and the service is not enabled.
        if (RemoteConfig.isVariantA(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || AccessibilityBitmapUtils.isAccessibilityServiceEnabled(this.getApplicationContext())) {
            toShowGuide = false;
        } else {
            toShowGuide = true;
        }

        if (toShowGuide) {
            accessLayout.setVisibility(View.VISIBLE);
        } else {
            accessLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a clean, Back goes to default handling. Otherwise two presses within 2000 ms
        // close the screen, e.g. a press at t=0 shows the toast, at t=1500 it finishes, and at
        // t=2500 the toast shows again.
        if (!ActivityStateHelper.isCleaning() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return false;
            } else {
                Analytics.trackPage(this, "App_exited_for_double");
                this.finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The service mode is reset only when no clean is running, so an active clean keeps its
        // mode.
        if (!ActivityStateHelper.isCleaning()) {
            BoostAccessibilityService.resetMode();
        }
        // Detaches each icon's callback and drops the app's icon reference before clearing the
        // list.
        if (runningApps != null) {
                AppInfo app = null;

                Iterator iterator = runningApps.iterator();
                while (iterator.hasNext()) {
                    app = (AppInfo) iterator.next();
                    Drawable icon = app.loadIcon(this);
                    if (icon != null) {
                        icon.setCallback(null);
                        app.icon = null;
                    }
                }
                runningApps.clear();
        }

        // Undoes the registration made in onCreate.
        unregisterReceiver(finishReceiver);
        finishReceiver = null;

        if (promoView != null) {
            promoView.release();
        }
        if (boostAnimator != null) {
            boostAnimator.cancel();
        }

        ResourceReleaser.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any tip popup is dismissed whenever the screen stops.
        dismissTipsPopup();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getSecondHandler() {
        return secondHandler;
    }

    /**
     * View references bound in onCreate and used by the load, score and clean methods.
     */
    LinearLayout cleanResultLayout;
    ImageView rocketImage;
    TextView appNumText;
    LinearLayout appListContainer;
    ImageView boostButton;
    TextView oneTapText;
    SettingsPopupMenu moreMenu;
    LinearLayout moreButton;
    /**
     * Copy of a tile icon that flies to the white list button; GridItemClickListener sets it and
     * clears it.
     */
    ImageView flyingIcon;
    /**
     * Holds the latest tips popup so that dismissTipsPopup can close it.
     */
    TipsPopupHolder tipsPopupHolder;
}
