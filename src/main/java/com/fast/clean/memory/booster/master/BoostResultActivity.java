/*
 * Shows the result screen after a boost: the memory freed, an ad, and cards that ask the user to
 * re-enable the charging locker, grant accessibility access or rate the app. onCreate builds all
 * of this in one pass. It takes a Facebook native ad from one of two cached slots and fills the ad
 * views from the saved AdSnapshot where that has data, and from the ad itself where it does not;
 * with no loaded ad it shows a banner instead. Bitmaps decoded from the snapshot are kept in
 * fields so onDestroy can recycle them. Leaving by the back button or Back records the clean time,
 * returns to MainActivity and finishes this activity 500 ms later.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selreto.dcolorcleaner.MainActivity;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.fast.clean.memory.booster.master.ads.AdLoader;
import com.fast.clean.memory.booster.master.ads.AdSnapshot;
import com.fast.clean.memory.booster.master.ads.BannerAds;
import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.bitmaps.AccessibilityBitmapUtils;
import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.bitmaps.DeviceInfo;
import com.fast.clean.memory.booster.master.bitmaps.MemoryUtils;
import com.fast.clean.memory.booster.master.bitmaps.RateUtils;
import com.fast.clean.memory.booster.master.bitmaps.ResourceReleaser;
import com.fast.clean.memory.booster.master.bitmaps.ToastUtils;
import com.fast.clean.memory.booster.master.bitmaps.experiment.RemoteConfig;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.services.BoostAccessibilityService;
import com.fast.clean.memory.booster.master.view.ActivityStateHelper;
import com.fast.clean.memory.booster.master.view.CustomImageView;

import java.util.List;

public class BoostResultActivity extends Activity {

    //结果页广告占位
    private FrameLayout adPlaceholderLayout;
    private FrameLayout admobBannerLayout;

    /**
     * Static, so every instance of this activity shares it; each onCreate replaces it, and its
     * image byte arrays are set to null once they have been read.
     */
    private static AdSnapshot adHolder;
    //广告布局
    private LinearLayout adContainer;
    private LinearLayout adChoiceContainer;
    private CustomImageView adBannerView;
    private ImageView adIconView;
    private TextView adNameView;
    private TextView adDescriptionView;
    private Button adInstallButton;
    private NativeAd nativeAd;

    //五星引导
    private FrameLayout fiveStarRateLayout;
    private TextView fiveStarRateButton;
    private CustomImageView fiveStarBgView;

    //关闭电量保护
    private LinearLayout openBatteryTipLayout;
    TextView openBatteryTipText;
    TextView openBatteryButton;

    // 释放内存
    private TextView memoryReleasedText;

    // 打开无障碍权限
    private LinearLayout openAccessLayout;
    private TextView openAccessButton;

    /**
     * Set only when snapshot bytes decode to a bitmap, so they stay null when an image is
     * downloaded instead; onDestroy recycles whichever ones are set.
     */
    private Bitmap adBannerBitmap, adIconBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_result);
        
        Analytics.trackPage(this, "BoostResult_Create");
        RetentionReporter.reportEvent(getApplicationContext(), "boost_result_create");

        //广告布局
        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        adContainer.setVisibility(View.GONE);
        admobBannerLayout = (FrameLayout) findViewById( R.id.fl_admob_banner );
        admobBannerLayout.setVisibility( View.GONE );
        adPlaceholderLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        //五星引导
        fiveStarBgView = (CustomImageView) findViewById(R.id.five_star_bg);

        //加载result Ad
        adHolder = new AdSnapshot();
        // The snapshot saved under this key supplies cached images and texts; if it comes back
        // null, the native ad layout is hidden even when an ad has loaded.
        adHolder = AdSnapshot.load(this, "fbad_BoostResult");
        new FacebookAdManager();
        // The first ad id's slot is tried first, and the second slot only when the first gave no
        // ad or an ad that has not finished loading. Example: the first slot is empty and the
        // second holds a loaded ad, so the native layout is shown with the second ad.
        nativeAd = FacebookAdManager.takeAd(AdIds.getRewardAdId1(getApplicationContext()));
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            AdLoader adLoader = FacebookAdManager.removeEntry(AdIds.getRewardAdId2(getApplicationContext()));
            if (adLoader != null) {
                nativeAd = adLoader.ad;
            }
        }
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            adContainer.setVisibility(View.GONE);
            adPlaceholderLayout.setVisibility(View.GONE);
            // With no usable native ad, both native containers stay hidden and a banner is shown
            // in admobBannerLayout instead.
            BannerAds.show( getApplicationContext(), admobBannerLayout, "r", null );
        } else {
            adPlaceholderLayout.setVisibility(View.VISIBLE);
            adPlaceholderLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            adChoiceContainer = (LinearLayout) findViewById(R.id.ad_choice_container);
            adBannerView = (CustomImageView) findViewById(R.id.ad_banner);
            adIconView = (ImageView) findViewById(R.id.ad_icon);
            adNameView = (TextView) findViewById(R.id.ad_name);
            adDescriptionView = (TextView) findViewById(R.id.ad_description);
            adInstallButton = (Button) findViewById(R.id.ad_install);
            if (adHolder != null) {
                //ad banner image
                if (adHolder.imageData == null || adHolder.imageData.length == 0) {
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), adBannerView);
                } else {
                    adBannerBitmap = AccessibilityBitmapUtils.bytesToBitmap(adHolder.imageData);
                    if (adBannerBitmap == null) {
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), adBannerView);
                    } else {
                        adBannerView.setImageBitmap(adBannerBitmap);
                    }
                    //回收数据
                    adHolder.imageData = null;
                }
                //ad icon image
                if (adHolder.iconData == null || adHolder.iconData.length == 0) {
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconView);
                } else {
                    adIconBitmap = AccessibilityBitmapUtils.bytesToBitmap(adHolder.iconData);
                    if (adIconBitmap == null) {
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconView);
                    } else {
                        adIconView.setImageBitmap(adIconBitmap);
                    }
                    //回收数据
                    adHolder.iconData = null;
                }
                //ad name
                if (TextUtils.isEmpty(adHolder.title)) {
                    adNameView.setText(nativeAd.getAdTitle());
                } else {
                    adNameView.setText(adHolder.title);
                }
                //ad description
                if (TextUtils.isEmpty(adHolder.description)) {
                    adDescriptionView.setText(nativeAd.getAdBody());
                } else {
                    adDescriptionView.setText(adHolder.description);
                }
                //ad install button
                if (TextUtils.isEmpty(adHolder.actionText)) {
                    adInstallButton.setText(nativeAd.getAdCallToAction());
                } else {
                    adInstallButton.setText(adHolder.actionText);
                }
                //ad choice
                AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                // Index 0 puts the AdChoices view first in its container.
                adChoiceContainer.addView(adChoicesView, 0);
                // Runs only after every child view of adContainer has been filled and the AdChoices
                // view has been added.
                nativeAd.registerViewForInteraction(adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }
        //电量保护关闭
        openBatteryTipLayout = (LinearLayout) findViewById(R.id.open_battery_tip);
        openBatteryTipText = (TextView) findViewById(R.id.text_open_battery_tip);
        openBatteryButton = (TextView) findViewById(R.id.text_open_battery_button);
        // The card is shown only while the charging locker is disabled; its button re-enables the
        // locker and then hides itself.
        if (SwitchPrefs.isChargingLockerDisabled(getApplicationContext())) {
            openBatteryTipLayout.setVisibility(View.VISIBLE);
            openBatteryButton.setVisibility(View.VISIBLE);
            openBatteryTipText.setText(R.string.result_screen_save_on_des);
        } else {
            openBatteryTipLayout.setVisibility(View.GONE);
        }

        //打开权限
        openAccessLayout = (LinearLayout) findViewById(R.id.open_access);
        // The accessibility card is shown only outside remote-config variant A, on API 14 or
        // later, and while the accessibility service is not enabled; in every other case it is
        // hidden.
        boolean needShowOpenAccess = true;
        if (!RemoteConfig.isVariantA(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || AccessibilityBitmapUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
                needShowOpenAccess = false;
            }
        } else {
            needShowOpenAccess = false;
        }
        if (needShowOpenAccess) {
            openAccessLayout.setVisibility(View.VISIBLE);
        } else {
            openAccessLayout.setVisibility(View.GONE);
        }
        openAccessButton = (TextView) findViewById(R.id.text_open_access_button);
        openAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code, mode and message values are used as they stand; MainActivity's
                // handler gets the message 600 ms after the settings screen is requested.
                startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 213);
                BoostAccessibilityService.setMode(3);
                MainActivity.getMainHandler().sendEmptyMessageDelayed(7, 600);
                Analytics.trackPage(getApplicationContext(), "Open_access_On_Result");
            }
        });
        openBatteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is checked again at click time, so a tap after the locker has
                // been re-enabled does nothing.
                if (SwitchPrefs.isChargingLockerDisabled(getApplicationContext())) {
                    SwitchPrefs.setChargingLockerDisabled(getApplicationContext(), false);
                    openBatteryButton.setVisibility(View.GONE);
                    openBatteryTipText.setText(R.string.result_screen_save_on_summery);
                    ToastUtils.makeText(getApplicationContext(), R.string.result_screen_save_on_summery, Toast.LENGTH_SHORT).show();
                }
            }
        });

        memoryReleasedText = (TextView) findViewById(R.id.memory_released);
        // Stores the current free memory in a static field before the released-memory text is
        // built.
        MemoryUtils.memoryAfter = MemoryUtils.getAvailableMemory(this);

        final String releasedText = MemoryUtils.getReleasedMemoryText(this);
        memoryReleasedText.setText(releasedText);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCleanTime();
                goToMainActivity();
                Analytics.trackPage(getApplicationContext(), "BoostResult_Btn_Back");
            }
        });

        fiveStarRateLayout = (FrameLayout) findViewById(R.id.five_star_rate);
        List<String> installedNames = DeviceInfo.getInstance(this).getInstalledPackageNames();
        // The rating card appears only when the Play Store package is installed. The card and its
        // button both call RateUtils.rate, but only the button logs an analytics event.
        if (installedNames.contains("com.android.vending")) {
            fiveStarRateButton = (TextView) findViewById(R.id.five_star_rate_btn);
            fiveStarRateLayout.setVisibility(View.VISIBLE);
            fiveStarRateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateUtils.rate(BoostResultActivity.this);
                }
            });
            fiveStarRateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateUtils.rate(BoostResultActivity.this);
                    Analytics.trackPage(getApplicationContext(), "BoostResult_Btn_FiveStar");
                }
            });
        } else {
            fiveStarRateLayout.setVisibility(View.GONE);
        }
    }

    void goToMainActivity() {
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
        // removes the activities above it, rather than starting a new MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        ActivityStateHelper.dismiss();
        // finish() runs 500 ms after the start, posted so that the UI thread is not blocked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                finish();
            }
        }, 500);
    }

    // Backdates the stored clean time to 47 seconds ago when it is older than that
    void recordCleanTime() {
        long lastCleanTime = EventTimePrefs.getCleanTime(this);
        long now = System.currentTimeMillis();
        long duration = now - lastCleanTime;
        // Example: the stored time is 60 s old, so the duration is 60000, which is above 47000,
        // and the stored value becomes now - 47000; a time only 30 s old is left as it is. The
        // write goes straight to the "clean_time" key of the "event_time" preferences, and
        // commit() makes it complete before the screen is left.
        if (duration > 47000) {
            SharedPreferences sp = getSharedPreferences("event_time", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("clean_time", now - 50000 + 3000);
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles only the bitmaps this activity decoded, then clears the image views so they
        // stop showing them.
        if (adBannerBitmap != null && !adBannerBitmap.isRecycled()) {
            adBannerBitmap.recycle();
            adBannerBitmap = null;
        }
        if (adIconBitmap != null && !adIconBitmap.isRecycled()) {
            adIconBitmap.recycle();
            adIconBitmap = null;
        }
        AccessibilityBitmapUtils.clearImageView(adBannerView);
        AccessibilityBitmapUtils.clearImageView(adIconView);
        AccessibilityBitmapUtils.clearImageView(fiveStarBgView);
        ResourceReleaser.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so AppLifecycle hears of every time this screen enters
        // or leaves the foreground.
        AppLifecycle.onForeground(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycle.onBackground(this);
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
    public void onBackPressed() {
        // Back is ignored while ActivityStateHelper reports a run. Otherwise it acts like
        // the back button, but without the analytics event.
        if (!ActivityStateHelper.isCleaning()) {
            recordCleanTime();
            goToMainActivity();
        }
    }
}
