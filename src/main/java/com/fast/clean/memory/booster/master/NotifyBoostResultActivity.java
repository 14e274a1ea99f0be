/*
 * Runs a memory clean and then shows its result next to an ad. onCreate cancels notification 1 and
 * starts a background thread that reads available memory, kills background processes and reads it
 * again. Meanwhile it plays a 4-second rotation, and the released amount is shown when the
 * rotation ends. The ad is the native ad for the first promo ID, or else the one held by the
 * loader for the second. It is filled from the snapshot "fbad_NotifyBoost" field by field, and a
 * banner with placement "pr" is shown when neither ad is usable. The static resultVisible flag
 * gates touch-to-close: it is false from the end of onCreate until the rotation ends or the
 * activity pauses.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fast.clean.memory.booster.master.bitmaps.AccessibilityBitmapUtils;
import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.bitmaps.MemoryUtils;
import com.fast.clean.memory.booster.master.bitmaps.NotificationUtils;
import com.fast.clean.memory.booster.master.ads.AdLoader;
import com.fast.clean.memory.booster.master.ads.AdSnapshot;
import com.fast.clean.memory.booster.master.ads.BannerAds;
import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.process.ProcessManager;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.fast.clean.memory.booster.master.view.CustomImageView;

public class NotifyBoostResultActivity extends Activity {

    private LinearLayout resultLayout;
    
    private FrameLayout adContainer;
   
    /**
     * Static, so it is shared by every instance and read through isResultShown(). It starts true;
     * onCreate clears it, and onAnimationEnd and onPause set it again.
     */
    static boolean resultVisible = true;

    private AdSnapshot adData;
    private NativeAd nativeAd;
    private CustomImageView bannerImage;
    private ImageView iconImage;
    private TextView titleView;
    private TextView descriptionView;
    private Button installButton;

    private Bitmap bannerBitmap;
    private Bitmap iconBitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_boost_result);
        NotificationUtils.cancelNotification(this, 1);
        Analytics.trackPage(this, "NofifyBoost_Create");
        RetentionReporter.reportEvent(getApplicationContext(), "ad_pr_clicked");
        this.resultLayout = (LinearLayout) findViewById(R.id.ad_layout);
        this.adContainer = (FrameLayout) findViewById(R.id.fl_admob_banner);
        
        resultLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        
        adData = new AdSnapshot();
        adData = adData.load(this, "fbad_NotifyBoost");
        
        // The animation's end callback can only arrive on the main thread after onCreate returns.
        // The false set at the end of onCreate therefore cannot overwrite its true.
        startCleanAnimation();
        
        new FacebookAdManager();
        
        nativeAd = FacebookAdManager.takeAd(AdIds.getPromoAdId1(getApplicationContext()));
        // isAdLoaded() is not called on the first candidate beforehand; the check on the next if
        // decides which candidate is shown.
        if(nativeAd == null || !nativeAd.isAdLoaded()){
        	AdLoader adLoader = FacebookAdManager.removeEntry(AdIds.getPromoAdId2(getApplicationContext()));
 	        if (adLoader != null)	{
 	        	nativeAd = adLoader.ad;
 	        }
        }
       
        // Same filling rules as the popup: snapshot value when present, otherwise the ad's own
        // asset.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            
            bannerImage = (CustomImageView)findViewById(R.id.ad_banner);
            iconImage = (ImageView)findViewById(R.id.ad_icon);
            titleView = (TextView)findViewById(R.id.ad_name);
            descriptionView = (TextView)findViewById(R.id.ad_description);
            installButton = (Button)findViewById(R.id.ad_install);
            
            // Zero-length or undecodable bytes fall back to downloading the cover image.
            if(adData != null && adData.imageData != null && adData.imageData.length != 0){
            	bannerBitmap = AccessibilityBitmapUtils.bytesToBitmap(adData.imageData);
            	if(bannerBitmap == null){
            		NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), bannerImage);
            	}else{
            		bannerImage.setImageBitmap(bannerBitmap);
            	}
            	adData.imageData = null;
            }else{
            	NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), bannerImage);
            }
            
            // Icon follows the banner's rule, and the cached array is dropped after a decode
            // attempt.
            if(adData != null && adData.iconData != null && adData.iconData.length != 0){
            	iconBitmap = AccessibilityBitmapUtils.bytesToBitmap(adData.iconData);
            	if(iconBitmap == null){
            		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconImage);
            	}else{
            		iconImage.setImageBitmap(iconBitmap);
            	}
            	adData.iconData = null;
            }else{
            	NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconImage);
            }

            // Blank-after-trim snapshot text falls back to the ad's title, body or call-to-action.
            if(adData != null && adData.title != null && !"".equals(adData.title.trim())){
            	titleView.setText(adData.title);
            }else{
            	titleView.setText(nativeAd.getAdTitle());
            }
            
            if(adData != null && adData.description != null && !"".equals(adData.description.trim())){
            	descriptionView.setText(adData.description);
            }else{
            	descriptionView.setText(nativeAd.getAdBody());
            }
            
            if(adData != null && adData.actionText != null && !"".equals(adData.actionText.trim())){
            	installButton.setText(adData.actionText);
            }else{
            	installButton.setText(nativeAd.getAdCallToAction());
            }
            
            // The result layout is registered as the ad's interaction view once all its fields are
            // set.
            nativeAd.registerViewForInteraction(resultLayout);
            
        } else {
        	
        	// No usable native ad: the banner container replaces the result layout.
        	resultLayout.setVisibility(View.GONE);
        	
            resultLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            
            // Passing a null listener means nothing here reacts to the banner loading or failing.
            BannerAds.show(this.getApplicationContext(), adContainer, "pr",null);
        }

        // Touches do nothing from here until the rotation ends.
        resultVisible = false;
    }
    
    private void startCleanAnimation(){
        // Writes the two static memory readings that getReleasedMemoryText reads in
        // onAnimationEnd. Nothing waits for this thread, so the text uses whatever values it has
        // stored when the 4000 ms rotation ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MemoryUtils.memoryBefore = MemoryUtils.getAvailableMemory(NotifyBoostResultActivity.this);
                ProcessManager.killAllBackgroundExceptHome(NotifyBoostResultActivity.this);
                MemoryUtils.memoryAfter = MemoryUtils.getAvailableMemory(NotifyBoostResultActivity.this);
            }
        }).start();
        final ImageView cleanIconBg = (ImageView) findViewById(R.id.cleanIconBg);
        final ImageView cleanIconCenter = (ImageView) findViewById(R.id.cleanIconCenter);
        final ImageView cleanIconCircle = (ImageView) findViewById(R.id.cleanIconCircle);
        final ImageView cleanFinishedIcon = (ImageView) findViewById(R.id.cleanFinishedIcon);
        final TextView inCleaningText = (TextView) findViewById(R.id.in_cleaning);
        final LinearLayout cleanFinishedText = (LinearLayout) findViewById(R.id.clean_finished_text);
        final TextView memoryReleasedText = (TextView) findViewById(R.id.memory_released);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.boosting_machine_rotating);
        // Overrides any duration set in the animation resource.
        rotate.setDuration(4000);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanIconBg.setVisibility(View.GONE);
                cleanIconCenter.setVisibility(View.GONE);
                cleanIconCircle.setVisibility(View.GONE);
                inCleaningText.setVisibility(View.GONE);
                memoryReleasedText.setText(MemoryUtils.getReleasedMemoryText(NotifyBoostResultActivity.this));
                cleanFinishedText.setVisibility(View.VISIBLE);
                cleanFinishedIcon.setVisibility(View.VISIBLE);
                NotifyBoostResultActivity.resultVisible = true;
                
                // The clean time is recorded only when isCleanCooldownOver returns true, so a
                // boost inside the cooldown keeps the earlier timestamp.
                if(EventTimePrefs.isCleanCooldownOver(getApplicationContext())){
                    EventTimePrefs.recordCleanTime(getApplicationContext());
                }
            }
        });

        cleanIconCircle.startAnimation(rotate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultVisible) {
            finish();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Bitmaps decoded from the snapshot are owned here and recycled once; the fields are
        // nulled after recycling.
        super.onDestroy();
        if(bannerBitmap != null && !bannerBitmap.isRecycled()){
            bannerBitmap.recycle();
            bannerBitmap = null;
        }
        
        if(iconBitmap != null && !iconBitmap.isRecycled()){
            iconBitmap.recycle();
            iconBitmap = null;
        }
        
		AccessibilityBitmapUtils.clearImageView(bannerImage);
		AccessibilityBitmapUtils.clearImageView(iconImage);
        
    	System.gc();
    }

    @Override
	protected void onResume() {
		super.onResume();
		AppLifecycle.onForeground(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLifecycle.onBackground(this);
		// Resets the shared flag so the next instance and isResultShown() start from true.
		NotifyBoostResultActivity.resultVisible = true;
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
    
    /**
     * Static accessor for the shared flag; it returns false only while a clean animation is
     * running in an instance that has not paused.
     */
    public static boolean isResultShown() {
        return resultVisible;
    }
}
