/*
 * Shows a full-screen charging screen over the keyguard with a clock, the battery percentage,
 * water, bubble and star animations, three charge-stage indicators, a popup menu and ads. onCreate
 * builds the views and records how long it has been since the screen was last opened. It then
 * registers a BATTERY_CHANGED receiver and starts a once-a-minute ticker, and both post messages
 * to the static batteryHandler. Static fields hold the two handlers, contexts and visibility
 * flags, which other code reads through the static getters and canShowLocker. onResume redraws the
 * charge state, may refresh the ads and starts the animations, while onPause or a 24-second timer
 * stops them. A slide on the sliding layout or Back closes the screen with no transition.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.bitmaps.DateUtils;
import com.fast.clean.memory.booster.master.bitmaps.DeviceInfo;
import com.fast.clean.memory.booster.master.bitmaps.ResourceReleaser;
import com.fast.clean.memory.booster.master.ads.BannerAds;
import com.fast.clean.memory.booster.master.ads.BoostAdLoader;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.model.IntPair;
import com.fast.clean.memory.booster.master.model.PackageRecord;
import com.fast.clean.memory.booster.master.prefs.ActionTimePrefs;
import com.fast.clean.memory.booster.master.prefs.BatteryHelper;
import com.fast.clean.memory.booster.master.prefs.TempPrefs;
import com.fast.clean.memory.booster.master.view.AccessibilityCallback;
import com.fast.clean.memory.booster.master.view.BatteryGlowAnimator;
import com.fast.clean.memory.booster.master.view.BatteryView;
import com.fast.clean.memory.booster.master.view.BubbleSpawner;
import com.fast.clean.memory.booster.master.view.BubbleView;
import com.fast.clean.memory.booster.master.view.ChargingLockShared;
import com.fast.clean.memory.booster.master.view.CustomImageView;
import com.fast.clean.memory.booster.master.view.ChargingLockShared.MoreMenuClickListener;
import com.fast.clean.memory.booster.master.view.MoreMenuPopup;
import com.fast.clean.memory.booster.master.view.SildeLayout;
import com.fast.clean.memory.booster.master.view.StarView;
import com.google.android.gms.ads.AdListener;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChargingLockActivity extends Activity {

    /**
     * ChargingLockHandler built at the end of each onCreate and returned by getStatusHandler; null
     * until the first onCreate.
     */
    private static Handler statusHandler;
    /**
     * Application context that updateBatteryImage passes to the battery view; set in onCreate
     * before any level update can run.
     */
    private static Context staticContext;
    /**
     * Application context used by refreshBatteryLevel and by the colour lookups in
     * resetChargeViews and highlightChargeLevel.
     */
    public static Context appContext;
    private static int batteryImgWidth;
    private static int batteryMarginTopBig;
    private static int batteryMarginTopSmall;
    private static int batteryLevelMargin;
    private static int batteryLevelWidth;
    /**
     * Stage flags: highlightChargeLevel sets one of these, and resetChargeViews and onCreate clear
     * all three.
     */
    private static boolean fastChargeShown;
    private static boolean fullChargeShown;
    private static boolean trickleChargeShown;
    /**
     * Gate for startAnimations. highlightChargeLevel (charging) sets it true and resetChargeViews
     * (not charging) sets it false, so the last updateChargeState call decides whether the
     * animations may start.
     */
    private static boolean chargeViewsVisible = true;
    /**
     * isVisible is true between onResume and onPause and is read by canShowLocker together with
     * isForeground and lastPauseTime.
     */
    public static boolean isVisible = false;
    public static long lastPauseTime = 0L;
    TextView batteryTxt;
    /**
     * ChargingLockUiHandler that receives the battery messages from the receiver and the minute
     * messages from the ticker; assigned at the end of onCreate.
     */
    static Handler batteryHandler;

    /**
     * True from the start of an animation run until the hide timer or onPause ends it; while true,
     * startAnimations does nothing, so at most one hide timer is pending.
     */
    boolean animating = false;


    TextView timeTxt;
    TextView dateTxt;
    TextView chargingTxt;
    TextView chargeDisconnectedTxt;
    TextView chargeCompleteTxt;
    private SildeLayout slidingLayout;
    private ImageView fastChargeImg, fullChargeImg, trickleChargeImg;


    private TextView fastChargeTxt, fullChargeTxt, trickleChargeTxt;


    RelativeLayout chargeLayout;
    RelativeLayout bubbleLayout;

    BatteryGlowAnimator batteryAnimator;

    BatteryView batteryView;

    BubbleView bubbleView;

    Handler hideHandler;
    private Runnable hideRunnable;

    StarView starView;

    LinearLayout adContainer;

    FrameLayout adPlaceholder;
    private BroadcastReceiver batteryReceiver;
    private ImageView slideHintImg;
    private RelativeLayout chargeStatusLayout;
    private TextView chargeTitle, chargeDescription;
    private LinearLayout fastChargeLayout, fullChargeLayout, trickleChargeLayout;
    LinearLayout settingsLayout;
    private CustomImageView adBanner;
    private TextView adTitle, adDescription;
    private Button adInstallButton;
    MoreMenuPopup popupMenu;
    FrameLayout admobBannerLayout;

    /**
     * Set in onCreate after the first ad refresh so that the onResume that follows creation does
     * not refresh again; every onResume clears it.
     */
    private boolean needAdRefresh = false;
    /**
     * Argument values for startAnimations: intro animates the bubble level up from zero, resume
     * sets it directly.
     */
    private final int introAnimType = 0;
    private final int resumeAnimType = 1;
    Handler minuteHandler;
    private Runnable minuteTicker;
    BoostAdLoader adLoader;
    /**
     * Starts true and is set back to true on every pause; only a result for request 213 clears it,
     * which skips the intro on the next resume.
     */
    private boolean showIntro = true;
    /**
     * Cleared in onDestroy so that a ticker run already in progress does not post itself again.
     */
    boolean isRunning = true;
    /**
     * Latest percentage from the receiver or onCreate, with the value before it kept in
     * lastBatteryLevel; both are 0 until first set.
     */
    static int batteryLevel;
    static int lastBatteryLevel;
    /**
     * Set once the battery view has been measured and the charge and bubble layouts sized;
     * onResume adds the sizing listener again only while this is false.
     */
    boolean layoutReady = false;
    public static boolean isForeground = false;

    /**
     * Redraws the texts and stage icons, then the water level as a fraction, then the bubble
     * height on the curve 0.738x + 0.262x². For level 50, x = 0.5 gives 0.369 + 0.0655 = 0.4345;
     * level 100 gives 1.0 and level 0 gives 0. Charging state comes from BatteryHelper rather than
     * from a broadcast.
     */
    static void refreshBatteryLevel(ChargingLockActivity activity, int level) {
        activity.updateChargeState(level, BatteryHelper.isCharging(appContext));
        activity.batteryView.setMyLevel((float) (level / 100.0));
        float mainHeight = (float) (level / 100.0);
        activity.bubbleView.setHeightProp((float) (0.738 * mainHeight + 0.262 * mainHeight * mainHeight));
    }

    /**
     * Window flags are set before super.onCreate and setContentView so that the window shows over
     * the keyguard and is laid out under transparent system bars from its first frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Lets the screen appear over the lock screen and asks the system to dismiss a keyguard
        // that is not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // From Lollipop on, the content is drawn behind both system bars, whose backgrounds are
        // painted transparent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();

            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(visibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
        super.onCreate(savedInstanceState);


        staticContext = getApplicationContext();
        setContentView(R.layout.activity_charging_locker_test_b);

        // A completed slide finishes the activity with no exit animation, the same as Back.
        this.slidingLayout = (SildeLayout) findViewById(R.id.silding_layout);
        this.slidingLayout.setListener(new AccessibilityCallback() {
            @Override
            public final void onResult() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        this.slidingLayout.setTouchView(this.slidingLayout);
        this.batteryView = (BatteryView) findViewById(R.id.battery_water);
        this.chargeLayout = (RelativeLayout) findViewById(R.id.rl_charge);
        this.bubbleView = (BubbleView) findViewById(R.id.bubble_view);
        this.starView = (StarView) findViewById(R.id.start_view);
        this.batteryAnimator = new BatteryGlowAnimator(batteryView);
        // The starting level seeds the glow animator and the bubble height with the same curve
        // refreshBatteryLevel uses, so the first frame matches the battery before any broadcast
        // arrives.
        int currentLevel = BatteryHelper.getBatteryLevel(this);
        this.batteryAnimator.level = (float) (currentLevel / 100.0);
        float mainHeight = (float) (currentLevel / 100.0);
        this.bubbleView.setHeightProp((float) ((mainHeight * 0.738d) + (mainHeight * 0.262d * mainHeight)));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ((TextView) findViewById(R.id.powered_by)).setText(String.format(getResources().getString(R.string.powered_by), new Object[]{getResources().getString(R.string.app_name)}));
        ((LinearLayout) findViewById(R.id.ll_battery)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event to other handlers. A press replays the
                // animations without the intro.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    startAnimations(resumeAnimType);
                }

                return false;
            }
        });
        // Colour bands: 1 below 20, 2 for 20 to 39, 3 for 40 to 59 and 4 from 60 up;
        // updateBatteryImage repeats the same bands for later updates.
        if (currentLevel < 20) {
            this.batteryView.setEnergyColor(1, getApplicationContext());
        } else if (currentLevel >= 20 && currentLevel < 40) {
            this.batteryView.setEnergyColor(2, getApplicationContext());
        } else if (currentLevel >= 40 && currentLevel < 60) {
            this.batteryView.setEnergyColor(3, getApplicationContext());
        } else {
            this.batteryView.setEnergyColor(4, getApplicationContext());
        }
        // Runs once after the battery view is measured, then removes itself. The API check picks
        // the removal method available on the running version.
        this.batteryView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    batteryView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    batteryView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                float ratio;

                // The artwork is fitted into a 600×686 design box, and 686 / 600 = 1.1433. A view
                // taller than that aspect is scaled by width, otherwise by height. For a 600×900
                // view, 1.5 > 1.1433 gives ratio 1.0, so the charge layout becomes 464×200.
                if (((float) batteryView.getHeight()) / ((float) batteryView.getWidth()) > 1.1433333333333333d) {
                    ratio = (float) (((double) batteryView.getWidth()) / 600d);
                } else {
                    ratio = (float) (((double) batteryView.getHeight()) / 686d);
                }
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) chargeLayout.getLayoutParams();
                layoutParams.height = (int) (200f * ratio);
                layoutParams.width = (int) (464f * ratio);
                chargeLayout.setLayoutParams(layoutParams);

                int top, bottom, side;
                // The 686·ratio box is centred vertically, and the bubble area sits 105 down and
                // 200 up from its edges. With 600×900 and ratio 1.0 the offset is (900 − 686) / 2
                // = 107, so top = 212, bottom = 307 and side = (600 − 229) / 2 truncated to 185.
                top = (int) (105f * ratio + (batteryView.getHeight() - 686f * ratio) / 2d);
                bottom = (int) (200f * ratio + (batteryView.getHeight() - 686f * ratio) / 2d);
                side = (int) ((batteryView.getWidth() - 229f * ratio) / 2d);
                bubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubble);
                android.widget.RelativeLayout.LayoutParams layoutParams2 = (android.widget.RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
                layoutParams2.setMargins(side, top, side, bottom);
                bubbleLayout.setLayoutParams(layoutParams2);
                layoutReady = true;
            }
        });
        Analytics.trackPage(this, "BatteryLocker_Create");

        RetentionReporter.reportEvent(getApplicationContext(), "charge_start");


        // Time since the last open is sorted into one bucket by the first upper bound it is below.
        // A gap of 45 s misses 10 s but is under 60 s, so it is sent as "10-60s", and anything
        // from an hour up is ">1h".
        Map<String, String> hashMap = new HashMap<>();
        // The time since the last open is bucketed before recordBatteryLockOpen below updates it.
        // A stored value of 0 means nothing was stored yet.
        long lastLockerTime = getSharedPreferences("umeng_temp", Context.MODE_PRIVATE).getLong("lastOpenBatteryLock", 0);
        long sinceLastOpen = System.currentTimeMillis() - lastLockerTime;
        if (lastLockerTime == 0) {
            hashMap.put("interval", "first");
        } else if (sinceLastOpen < 10000) {
            hashMap.put("interval", "0-10s");
        } else if (sinceLastOpen < 60000) {
            hashMap.put("interval", "10-60s");
        } else if (sinceLastOpen < 180000) {
            hashMap.put("interval", "1-3m");
        } else if (sinceLastOpen < 600000) {
            hashMap.put("interval", "3-10m");
        } else if (sinceLastOpen < 1800000) {
            hashMap.put("interval", "10-30m");
        } else if (sinceLastOpen < 3600000) {
            hashMap.put("interval", "30m-1h");
        } else {
            hashMap.put("interval", ">1h");
        }
        Analytics.trackEvent(this, "BatteryLocker_CreateInterval", hashMap);


        TempPrefs.recordBatteryLockOpen(this);

        Resources res = getResources();
        // Dimensions are read from resources on each creation; batteryLevelWidth is the image
        // width minus a margin on each side, so a width of 100 with margin 8 gives 84.
        batteryImgWidth = (int) res.getDimension(R.dimen.locker_battery_img_width);
        batteryMarginTopBig = (int) getResources().getDimension(R.dimen.battery_margin_top_big);
        batteryMarginTopSmall = (int) getResources().getDimension(R.dimen.battery_margin_top_small);
        batteryLevelMargin = (int) getResources().getDimension(R.dimen.battery_level_margin);
        appContext = getApplicationContext();
        // Stage flags are cleared for each new screen.
        fastChargeShown = false;
        fullChargeShown = false;
        trickleChargeShown = false;
        batteryLevelWidth = batteryImgWidth - (batteryLevelMargin * 2);
        this.timeTxt = (TextView) findViewById(R.id.time);
        this.dateTxt = (TextView) findViewById(R.id.date);
        Date date = new Date();
        // Time is shown as 24-hour HH:mm and the date as the weekday abbreviation, two spaces,
        // then MM/dd; later minute updates go through batteryHandler.
        this.timeTxt.setText(DateUtils.formatDate(date, "HH:mm"));
        this.dateTxt.setText(DateUtils.getWeekdayAbbreviation() + "  " + DateUtils.formatDate(date, "MM/dd"));
        this.batteryTxt = (TextView) findViewById(R.id.batteryTxt);

        this.chargeCompleteTxt = (TextView) findViewById(R.id.charge_complete_text);
        this.chargingTxt = (TextView) findViewById(R.id.charging_text);
        this.fastChargeImg = (ImageView) findViewById(R.id.fast_charge_img);
        this.fullChargeImg = (ImageView) findViewById(R.id.full_charge_img);
        this.trickleChargeImg = (ImageView) findViewById(R.id.trickle_charge_img);
        this.fastChargeTxt = (TextView) findViewById(R.id.fast_charge_txt);
        this.fullChargeTxt = (TextView) findViewById(R.id.full_charge_txt);
        this.trickleChargeTxt = (TextView) findViewById(R.id.trickle_charge_txt);
        this.chargeDisconnectedTxt = (TextView) findViewById(R.id.charge_disconnected_text);
        this.chargeStatusLayout = (RelativeLayout) findViewById(R.id.rl_charge_status);
        this.chargeTitle = (TextView) findViewById(R.id.charge_title);
        this.chargeDescription = (TextView) findViewById(R.id.charge_description);
        // Tapping the open stage popup hides it; tapping a stage row below opens it with that
        // stage's title and tips.
        this.chargeStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showChargeType(0);
            }
        });
        this.slideHintImg = (ImageView) findViewById(R.id.slide_to_unlock_hint);
        this.slideHintImg.setImageResource(R.drawable.locker_slide_to_unlock);
        this.fastChargeLayout = (LinearLayout) findViewById(R.id.fast_charge);
        this.fastChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showChargeType(1);
            }
        });
        this.fullChargeLayout = (LinearLayout) findViewById(R.id.full_charge);
        this.fullChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showChargeType(2);
            }
        });
        this.trickleChargeLayout = (LinearLayout) findViewById(R.id.trickle_charge);
        this.trickleChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showChargeType(3);
            }
        });
        this.settingsLayout = (LinearLayout) findViewById(R.id.settings);
        // The menu opens below the settings button, shifted 5 px left and 10 px down. Focus and
        // outside-touch are changed after showing, so update() is needed for the open popup to
        // apply them.
        this.settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MoreMenuPopup popUpMenu = popupMenu;
                LinearLayout menuLayout = settingsLayout;
                popUpMenu.popupWindow.showAsDropDown(menuLayout, -5, 10);
                popUpMenu.popupWindow.setFocusable(true);
                popUpMenu.popupWindow.setOutsideTouchable(true);
                popUpMenu.popupWindow.update();
            }
        });

        // The menu items are built each time onCreate runs and published through
        // ChargingLockShared.
        ArrayList<PackageRecord> arrayList = new ArrayList<>();
        // Both menu records are stored in static fields of ChargingLockShared as well as in the
        // list, and the same MoreMenuPopup is given to its item click listener and kept in
        // popupMenu.
        ChargingLockShared.disableLockerItem = new PackageRecord();
        ChargingLockShared.disableLockerItem.key = "disableLocker";
        ChargingLockShared.disableLockerItem.titleId = R.string.battery_popup_menu_disable_locker;
        arrayList.add(ChargingLockShared.disableLockerItem);
        ChargingLockShared.removeAdsItem = new PackageRecord();
        ChargingLockShared.removeAdsItem.key = "removeAds";
        ChargingLockShared.removeAdsItem.titleId = R.string.battery_popup_menu_remove_ads;
        arrayList.add(ChargingLockShared.removeAdsItem);
        ChargingLockShared.items = arrayList;
        MoreMenuPopup menu = new MoreMenuPopup(this, ChargingLockShared.items);
        MoreMenuClickListener adapterView = new MoreMenuClickListener(this, menu);
        menu.listView.setOnItemClickListener(adapterView);

        popupMenu = menu;
        this.adContainer = (LinearLayout) findViewById(R.id.ad_container);
        this.adTitle = (TextView) findViewById(R.id.ad_title);
        this.adDescription = (TextView) findViewById(R.id.ad_description);
        this.adInstallButton = (Button) findViewById(R.id.ad_install);
        this.adBanner = (CustomImageView) findViewById(R.id.ad_banner);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        // Marks that an ad refresh has just run, so the first onResume skips its own refresh.
        needAdRefresh = true;
        this.admobBannerLayout = (FrameLayout) findViewById(R.id.fl_admob_banner);
        refreshNativeAd();

        // For each BATTERY_CHANGED broadcast, the level is turned into a percentage and stored,
        // and a message is posted whose what and pair.second encode the charge status. The action,
        // plus the status for battery broadcasts, is sent to analytics.
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                Map param = new HashMap();
                param.put("action", intent.getAction());
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    // Missing extras default to level 0 out of scale 100. The percentage uses
                    // integer math: level 45 of 100 gives 45, and level 150 of 300 gives 50.
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    level = (level * 100) / scale;
                    // Results above 100 are divided by ten, so level 450 of 100 becomes 45.
                    if (level > 100) {
                        level /= 10;
                    }
                    IntPair pair = new IntPair();
                    pair.first = level;
                    lastBatteryLevel = batteryLevel;
                    batteryLevel = level;
                    // A missing status defaults to 1, which matches no case and takes the default
                    // branch.
                    int status = intent.getIntExtra("status", 1);
                    Message msg = batteryHandler.obtainMessage();
                    msg.obj = pair;
                    param.put("status", new StringBuilder().append(status).toString());
                    // Codes sent: charging 2, full 5, not charging 4, discharging 3. Any other
                    // status sets pair.second to 1 but msg.what to 6.
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:  //充电中
                            pair.second = 2;
                            msg.what = 2;
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL: //已充满
                            pair.second = 5;
                            msg.what = 5;
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            pair.second = 4;//未充电
                            msg.what = 4;
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING://放电
                            pair.second = 3;
                            msg.what = 3;
                            break;
                        default:
                            pair.second = 1;
                            msg.what = 6;
                            break;
                    }

                    batteryHandler.sendMessage(msg);
                }
                Analytics.trackEvent(getApplicationContext(), "BatteryLocker_ChargingStatusOnReceive", param);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(this.batteryReceiver, filter);
        // Seeds the stored level right away instead of waiting for a broadcast, moving the earlier
        // value into lastBatteryLevel.
        int levelTmp = BatteryHelper.getBatteryLevel(this);
        lastBatteryLevel = batteryLevel;
        batteryLevel = levelTmp;
        final Date date1 = new Date();
        // Seconds within the current minute; at 12:00:42 this is 42, so the first tick comes 18 s
        // later and the ticker then repeats every 60 s.
        int second = Integer.valueOf(new SimpleDateFormat("ss").format(date1)).intValue();
        this.minuteHandler = new Handler();
        this.minuteTicker = new Runnable() {
            @Override
            public final void run() {
                // Each tick posts what 1 with the current Date through batteryHandler and posts
                // itself again while isRunning holds; onDestroy both clears isRunning and removes
                // the pending tick.
                if (isRunning) {
                    Message msg = batteryHandler.obtainMessage();
                    msg.obj = new Date();
                    msg.what = 1;
                    getBatteryHandler().sendMessage(msg);
                    minuteHandler.postDelayed(this, 60000);
                }
            }
        };

        // first tick lands on the next full minute
        this.minuteHandler.postDelayed(this.minuteTicker, (60 - second) * 1000);
        // Stores a lock-ad show time one minute before now.
        ActionTimePrefs.setLastLockAdShowTime(getApplicationContext(), System.currentTimeMillis() - 60000);
        // Both handlers are created last and hold this activity. The receiver and ticker post
        // through batteryHandler, so they depend on this assignment.
        batteryHandler = new ChargingLockUiHandler(this);
        statusHandler = new ChargingLockHandler(this);
    }

    /**
     * True whenever the screen is not visible. While visible, it is true only if more than 10 s
     * have passed since lastPauseTime and isForeground is false.
     */
    public static boolean canShowLocker() {
        return (System.currentTimeMillis() - lastPauseTime > 10000 && !isForeground) || !isVisible;
    }

    /**
     * At 100% the complete text shows whether or not the device is charging. Charging lights a
     * stage, while not charging resets all stages.
     */
    public final void updateChargeState(int bLevel, boolean isCharging) {

        this.batteryTxt.setText(bLevel + "%");
        // Recolours the water by the current level band before the texts and stages change.
        updateBatteryImage(bLevel);
        if (isCharging) {
            if (bLevel == 100) {
                this.chargingTxt.setVisibility(View.GONE);
                this.chargeCompleteTxt.setVisibility(View.VISIBLE);
                this.chargeDisconnectedTxt.setVisibility(View.GONE);
            } else {
                this.chargingTxt.setVisibility(View.VISIBLE);
                this.chargeCompleteTxt.setVisibility(View.GONE);
                this.chargeDisconnectedTxt.setVisibility(View.GONE);
            }
            // Lighting a stage also sets chargeViewsVisible, which lets startAnimations run.
            highlightChargeLevel(bLevel);
            return;
        }
        if (bLevel == 100) {
            this.chargingTxt.setVisibility(View.GONE);
            this.chargeCompleteTxt.setVisibility(View.VISIBLE);
            this.chargeDisconnectedTxt.setVisibility(View.GONE);
        } else {
            this.chargingTxt.setVisibility(View.GONE);
            this.chargeCompleteTxt.setVisibility(View.GONE);
            this.chargeDisconnectedTxt.setVisibility(View.VISIBLE);
        }
        // Resetting the stages also clears chargeViewsVisible, so startAnimations does nothing
        // while the device is not charging.
        resetChargeViews();
    }


    /**
     * Puts all three stage icons back to their unlit images and the default text colour, and
     * clears the stage flags.
     */
    final void resetChargeViews() {
        chargeViewsVisible = false;
        this.fastChargeImg.setImageResource(R.drawable.test_b_charging_fast);
        this.fullChargeImg.setImageResource(R.drawable.test_b_charging_constant);
        this.trickleChargeImg.setImageResource(R.drawable.test_b_charging_trickle);
        this.fastChargeTxt.setTextColor(appContext.getResources().getColor(R.color.battery_charge_text_color));
        this.fullChargeTxt.setTextColor(appContext.getResources().getColor(R.color.battery_charge_text_color));
        this.trickleChargeTxt.setTextColor(appContext.getResources().getColor(R.color.battery_charge_text_color));
        fastChargeShown = false;
        fullChargeShown = false;
        trickleChargeShown = false;
    }

    /**
     * Lights the stage for the level: under 80 only fast is lit, 80 to 99 lights fast and
     * constant, and 100 or more lights trickle with all three texts white. For example, 65 lights
     * fast, 90 lights fast and constant, and 100 lights trickle.
     */
    final void highlightChargeLevel(int level) {
        chargeViewsVisible = true;
        // Marks the fast stage and lights only its icon and text.
        if (level < 80) {
            if (!fastChargeShown) {
                fastChargeShown = true;
            }
            this.fastChargeImg.setImageResource(R.drawable.test_b_charging_fast_light);
            this.fullChargeImg.setImageResource(R.drawable.test_b_charging_constant);
            this.trickleChargeImg.setImageResource(R.drawable.test_b_charging_trickle);
            this.fastChargeTxt.setTextColor(appContext.getResources().getColor(R.color.white));
            this.fullChargeTxt.setTextColor(appContext.getResources().getColor(R.color.battery_charge_text_color));
            this.trickleChargeTxt.setTextColor(appContext.getResources().getColor(R.color.battery_charge_text_color));
        } else if (level < 80 || level >= 100) {
            if (!trickleChargeShown) {
                trickleChargeShown = true;
            }
            this.fastChargeImg.setImageResource(R.drawable.test_b_charging_fast);
            this.fullChargeImg.setImageResource(R.drawable.test_b_charging_constant);
            this.trickleChargeImg.setImageResource(R.drawable.test_b_charging_trickle_light);
            this.fastChargeTxt.setTextColor(appContext.getResources().getColor(R.color.white));
            this.fullChargeTxt.setTextColor(appContext.getResources().getColor(R.color.white));
            this.trickleChargeTxt.setTextColor(appContext.getResources().getColor(R.color.white));
        } else {
            if (!fullChargeShown) {
                fullChargeShown = true;
            }
            this.fastChargeImg.setImageResource(R.drawable.test_b_charging_fast_light);
            this.fullChargeImg.setImageResource(R.drawable.test_b_charging_constant_light);
            this.trickleChargeImg.setImageResource(R.drawable.test_b_charging_trickle);
            this.fastChargeTxt.setTextColor(appContext.getResources().getColor(R.color.white));
            this.fullChargeTxt.setTextColor(appContext.getResources().getColor(R.color.white));
            this.trickleChargeTxt.setTextColor(appContext.getResources().getColor(R.color.battery_charge_text_color));
        }
    }

    /**
     * Same bands as in onCreate: 39 gives colour 2 and 40 gives colour 3. Uses staticContext,
     * which onCreate sets.
     */
    final void updateBatteryImage(int level) {
        if (level < 20) {
            this.batteryView.setEnergyColor(1, staticContext);
            return;
        } else if (level >= 20 && level < 40) {
            this.batteryView.setEnergyColor(2, staticContext);
            return;
        } else if (level >= 40 && level < 60) {
            this.batteryView.setEnergyColor(3, staticContext);
            return;
        } else {
            this.batteryView.setEnergyColor(4, staticContext);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the banner only when the remove-ads period has run out and the native ad container is
     * not VISIBLE (value 0), so a bound native ad keeps the banner hidden. The banner layout is
     * made visible before the load and again when the load succeeds.
     */
    final void showAdmobBanner() {
        if (BatteryHelper.isRemoveAdsExpired(this) && adContainer.getVisibility() != 0) {
            adContainer.setVisibility(View.GONE);
            admobBannerLayout.setVisibility(View.VISIBLE);
            BannerAds.show(getApplicationContext(), admobBannerLayout, "b", new AdListener() {
                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    admobBannerLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Both ad areas are hidden first, and nothing is shown while remove-ads is still active. With
     * no native ad ready, a banner preload and a native load are started. A ready native ad shows
     * the native container, and if it cannot be bound the code falls back to the banner.
     */
    private void refreshNativeAd() {
        adContainer.setVisibility(View.GONE);
        admobBannerLayout.setVisibility(View.GONE);
        if (BatteryHelper.isRemoveAdsExpired(this)) {
            // The loader is created once per activity, and a banner preload is started with it.
            if (adLoader == null) {
                adLoader = new BoostAdLoader();
                requestAd();
            }
            NativeAdsManager ad = adLoader.getAd();
            if (ad == null) {
                requestAd();
                adLoader.load(getApplicationContext(), AdIds.getBannerAdId1(getApplicationContext()));
            } else if (bindNativeAd(ad)) {
                adContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                showAdmobBanner();
            }
        }
    }

    /**
     * Preloads a banner, and when it loads, showAdmobBanner checks again whether it may be shown.
     */
    private void requestAd() {
        BannerAds.preload(getApplicationContext(), "b", new AdListener() {
            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                showAdmobBanner();
            }
        });
    }

    /**
     * Takes the next of the set's native ads in turn, using adIndex as a running counter. With
     * three ads, adIndex = 0, 1 and 2 use the stored objects. From adIndex = 3 on, the index wraps
     * to 0 and a new NativeAd is built from the stored one. Returns false for a null set or an
     * empty list.
     */
    final boolean bindNativeAd(NativeAdsManager facebookAdSet) {
        // A null set skips everything and returns false.
        if (facebookAdSet != null) {
            NativeAd facebookNativeAd;
            if (facebookAdSet.nativeAds.size() == 0) {
                facebookNativeAd = null;
            } else {
                // Reads the running counter and advances it before taking the ad, so the next call
                // gets the next one.
                int f = facebookAdSet.adIndex;
                facebookAdSet.adIndex = f + 1;
                facebookNativeAd = (NativeAd) facebookAdSet.nativeAds.get(f % facebookAdSet.nativeAds.size());
                if (f >= facebookAdSet.nativeAds.size()) {
                    facebookNativeAd = new NativeAd(facebookNativeAd);
                }
            }
            if (facebookNativeAd == null) {
                return false;
            }
            // Events from this ad are sent to the loader, and its title, body and call-to-action
            // fill the card.
            facebookNativeAd.setAdListener(adLoader);
            adTitle.setText(facebookNativeAd.getAdTitle());
            adDescription.setText(facebookNativeAd.getAdBody());
            adInstallButton.setText(facebookNativeAd.getAdCallToAction());
            // Image sizing and download are wrapped so that a failure, such as an image height of
            // 0 causing integer division by zero, only logs the error; the ad is still registered.
            try {
                NativeAd.Image facebookImage = facebookNativeAd.getAdCoverImage();
                DeviceInfo.getInstance(this);
                // Target width is the screen width minus the container margin on both sides.
                int i = DeviceInfo.getScreenWidth(this) - (((int) getResources().getDimension(R.dimen.battery_ad_container_margin_left)) * 2);

                // The banner is capped at a 1200:628 aspect ratio and also at width·i/height of the
                // image, with integer math throughout. For example, i = 1000 gives a cap of 523.
                // The 10000 default leaves only the aspect cap when there is no image.
                int i2 = (i * 628) / 1200;
                int i3 = 10000;
                // For an image 1200 wide and 600 high with i = 1000, the image cap is 2000, so the
                // aspect cap of 523 is used.
                if (facebookImage != null) {
                    i3 = ((facebookImage.getWidth() * i) / facebookImage.getHeight());
                }
                if (adBanner != null) {
                    adBanner.setLayoutParams(new FrameLayout.LayoutParams(i, Math.min(i2, i3)));
                }

                NativeAd.downloadAndDisplayImage(facebookImage, adBanner);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Makes the whole container react to the ad, records the show time and reports
            // success.
            facebookNativeAd.registerViewForInteraction(adContainer);
            ActionTimePrefs.recordLockAdShown(appContext);
            return true;
        }
        return false;
    }


    /**
     * Type 0 hides the stage popup; types 1 to 3 show it with the title and tips for fast,
     * constant and trickle charging. Any other value leaves it as it is.
     */
    final void showChargeType(int type) {
        switch (type) {
            case 0://隐藏弹窗
                chargeStatusLayout.setVisibility(View.GONE);
                break;
            case 1://1 快充弹窗
                chargeStatusLayout.setVisibility(View.VISIBLE);
                chargeTitle.setText(R.string.fast_charge);
                chargeDescription.setText(R.string.fast_charge_tips);
                break;
            case 2://2恒充弹窗
                chargeStatusLayout.setVisibility(View.VISIBLE);
                chargeTitle.setText(R.string.full_charge);
                chargeDescription.setText(R.string.full_charge_tips);
                break;
            case 3://3涓流电弹窗
                chargeStatusLayout.setVisibility(View.VISIBLE);
                chargeTitle.setText(R.string.trickle_charge);
                chargeDescription.setText(R.string.trickle_charge_tips);
                break;
        }
    }


    /**
     * Returns the handler from the most recent onCreate, or null if none has run.
     */
    public static Handler getStatusHandler() {
        return statusHandler;
    }

    public static Handler getBatteryHandler() {
        return batteryHandler;
    }


    /**
     * Marks the screen as visible and in the foreground, closes the stage popup, starts the slide
     * hint and redraws the charge state. It may refresh the ads, fits the layout if that has not
     * happened yet, places the stars and starts the animations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycle.onForeground(this);
        isForeground = true;
        isVisible = true;

        showChargeType(0);
        ((AnimationDrawable) this.slideHintImg.getDrawable()).start();
        // Registering a null receiver returns the last sticky battery intent without registering
        // anything; status defaults to -1 when absent.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent batteryStatus = getApplicationContext().registerReceiver(null, intentFilter);


        int status = batteryStatus.getIntExtra("status", -1);

        // Level comes from BatteryHelper, and only the status comes from the sticky intent. Full
        // counts as charging here, so a full battery still lights a stage.
        int level = BatteryHelper.getBatteryLevel(this);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        updateChargeState(level, isCharging);
        // Ads are refreshed only after the cooldown and never on the resume that directly follows
        // onCreate.
        if (BatteryHelper.isLockAdCooldownOver(this)) {
            if (!needAdRefresh) {
                refreshNativeAd();
            }
        }
        needAdRefresh = false;


        // Same sizing as in onCreate, added again if the first pass has not yet run.
        if (!layoutReady) {
            batteryView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        batteryView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        batteryView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    float ratio;

                    if (((float) batteryView.getHeight()) / ((float) batteryView.getWidth()) > 1.1433333333333333d) {
                        ratio = (float) (((double) batteryView.getWidth()) / 600d);
                    } else {
                        ratio = (float) (((double) batteryView.getHeight()) / 686d);
                    }
                    android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) chargeLayout.getLayoutParams();
                    layoutParams.height = (int) (200f * ratio);
                    layoutParams.width = (int) (464f * ratio);
                    chargeLayout.setLayoutParams(layoutParams);

                    int top, bottom, side;
                    top = (int) (105f * ratio + (batteryView.getHeight() - 686f * ratio) / 2d);
                    bottom = (int) (200f * ratio + (batteryView.getHeight() - 686f * ratio) / 2d);
                    side = (int) ((batteryView.getWidth() - 229f * ratio) / 2d);
                    bubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubble);
                    android.widget.RelativeLayout.LayoutParams layoutParams2 = (android.widget.RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
                    layoutParams2.setMargins(side, top, side, bottom);
                    bubbleLayout.setLayoutParams(layoutParams2);
                    layoutReady = true;
                }
            });
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Star height is 80% of the battery view's height as a fraction of the screen height. A
        // 1000 px view on a 2000 px screen gives 0.4. An unmeasured view has height 0, which falls
        // under 0.1 and uses 0.35.
        float heightRatio = (float) (((double) batteryView.getHeight()) * 0.8d / ((float) displayMetrics.heightPixels));
        if (heightRatio <= 0.1d) {
            heightRatio = 0.35f;
        }

        StarView star = this.starView;
        star.yRatio = heightRatio;
        star.xRatio = 0.5f;
        // The intro runs unless a result for request 213 arrived; onActivityResult runs before
        // onResume, so such a return skips it.
        if (showIntro) {
            startAnimations(introAnimType);
        } else {
            startAnimations(resumeAnimType);
        }

    }

    /**
     * Stops the slide hint, clears animating so the next resume can start again, restores the
     * intro, cancels the pending hide timer and stops the glow, bubble and star animations.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycle.onBackground(this);
        isForeground = false;
        isVisible = false;
        ((AnimationDrawable) this.slideHintImg.getDrawable()).stop();
        this.animating = false;
        showIntro = true;
        if (this.hideHandler != null) {
            this.hideHandler.removeCallbacks(this.hideRunnable);
        }
        this.batteryAnimator.stopAnimation();
        bubbleView.stop(true);
        starView.start(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 213 is the only one acted on; any other result is ignored.
        if (requestCode == 213) {
            showIntro = false;
        }
    }


    /**
     * Unregisters the battery receiver, clears the ad bitmap, stops the minute ticker and releases
     * resources before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Analytics.trackPage(this, "BatteryLocker_Destroy");

        if (batteryReceiver != null) {

            // Unregistering is wrapped so that a failure is only logged and the rest of the
            // teardown still runs.
            try {
                unregisterReceiver(this.batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.adBanner != null) {
            this.adBanner.setImageBitmap(null);
        }

        if (this.minuteHandler != null) {
            this.minuteHandler.removeCallbacks(this.minuteTicker);
        }
        // Together with removeCallbacks, this stops a tick that is already running from posting
        // itself again.
        this.isRunning = false;


        System.gc();
        ResourceReleaser.release();

        super.onDestroy();
    }


    /**
     * Last stored percentage from the receiver or onCreate; 0 before either has set it.
     */
    public static int getBatteryLevel() {
        return batteryLevel;
    }


    /**
     * Runs only when no animation is active and the last charge update took the charging path. It
     * resets and starts the star spawner, sets the water level, and then either animates the
     * bubble height or sets it. It starts the bubble spawner and glow, and schedules them all to
     * stop.
     */
    final void startAnimations(int startType) {
        float defaultHeightPercentage;
        if (!this.animating && chargeViewsVisible) {

            StarView sV = this.starView;
            Context applicationContext = getApplicationContext();
            // Each run starts with a new, empty synchronized particle list for the star view.
            sV.particles = Collections.synchronizedList(new ArrayList<>());
            sV.running = false;
            int width = ((WindowManager) applicationContext.getSystemService("window")).getDefaultDisplay().getWidth();
            new StarView.StarSpawner(sV, width).start();
            sV.invalidate();
            this.animating = true;
            int level = BatteryHelper.getBatteryLevel(this);
            float mainHeight = (float) (((double) level) / 100.0d);
            // Same curve as refreshBatteryLevel: level 80 gives 0.5904 + 0.1677 = 0.7581.
            defaultHeightPercentage = (float) ((0.738d * ((double) mainHeight)) + (0.262d * mainHeight * mainHeight));
            this.batteryAnimator.level = mainHeight;
            if (startType == introAnimType) {
                this.batteryAnimator.startAnimation(true);
                // The intro raises the bubble level from 0 to the target over 5 s with
                // deceleration; ObjectAnimator drives it through setHeightProp.
                ObjectAnimator animatorA = ObjectAnimator.ofFloat(this.bubbleView, "heightProp", new float[]{0.0f, defaultHeightPercentage});
                animatorA.setDuration(5000L);
                animatorA.setInterpolator(new DecelerateInterpolator());
                animatorA.start();
            } else {
                // Resume skips the rise and sets the target height directly.
                this.batteryAnimator.startAnimation(false);
                this.bubbleView.setHeightProp(defaultHeightPercentage);
            }

            BubbleView bubble = this.bubbleView;
            Context bubbleContext = getApplicationContext();
            // animating is cleared just before the check, so a new bubble spawner is started on
            // every call.
            bubble.animating = false;
            bubble.stopped = false;
            int bubbleWidth = ((WindowManager) bubbleContext.getSystemService("window")).getDefaultDisplay().getWidth();
            if (!bubble.animating) {
                bubble.animating = true;
                new BubbleSpawner(bubble, bubbleWidth).start();
            }
            bubble.invalidate();
            BatteryGlowAnimator glow = this.batteryAnimator;
            // The glow's animator set is restarted only if the animator has built one.
            if (glow.animatorSet != null) {
                glow.animatorSet.start();
            }
            // A new hide timer per run; because of the animating guard, only one is ever pending,
            // and onPause removes it.
            this.hideHandler = new Handler();
            this.hideRunnable = new Runnable() {
                @Override
                public final void run() {
                    bubbleView.stop(false);
                    starView.start(false);
                    animating = false;
                    batteryAnimator.stopAnimation();
                    hideHandler.removeCallbacks(this);
                }
            };
            // stop the animations after 24 seconds
            this.hideHandler.postDelayed(this.hideRunnable, 24000);
        }

    }
}
