/*
 * Shows one native ad as a popup when either of two prepared popup ads is ready. Otherwise it
 * shows a banner container with a looping gift-box animation while the banner loads. onCreate
 * takes the ad from FacebookAdManager, then fills the banner, icon, title, body and button. Each
 * field comes from the AdSnapshot saved under "fbad_Notify" when that field is non-empty, and
 * otherwise from the ad's own asset. onDestroy recycles the decoded bitmaps and detaches the
 * native ad's click receiver and impression tracker before dropping it. onPause finishes the
 * activity, so the popup closes whenever it leaves the foreground.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdClickReceiver;
import com.facebook.ads.internal.ImpressionTracker;
import com.facebook.ads.internal.util.ErrorLog;
import com.facebook.ads.internal.util.ErrorReport;
import com.fast.clean.memory.booster.master.bitmaps.AccessibilityBitmapUtils;
import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.ads.AdLoader;
import com.fast.clean.memory.booster.master.ads.AdSnapshot;
import com.fast.clean.memory.booster.master.ads.BannerAds;
import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.view.CustomImageView;
import com.google.android.gms.ads.AdListener;

public class NotifyAdActivity extends Activity {
	
	/**
	 * Holds the native ad views. It is both the view registered with the ad and the view whose
	 * click closes the activity.
	 */
	private LinearLayout resultPopup;
	
    FrameLayout adBannerContainer;
    ImageView loadingView;
    ImageView loadingBackground;
   
    /**
     * Result of AdSnapshot.load(); it may be null, and every use below checks for that. Its byte
     * arrays are nulled once they have been decoded.
     */
    private AdSnapshot adData;
    private NativeAd nativeAd;
    private CustomImageView bannerImage;
    private ImageView iconImage;
    private TextView titleView;
    private TextView descriptionView;
    private Button installButton;

    /**
     * Decoded from the snapshot bytes and recycled in onDestroy. It stays null when the ad's own
     * image is downloaded instead.
     */
    private Bitmap bannerBitmap;
    private Bitmap iconBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_ad);
        Analytics.trackPage(this, "NotifyAd_Create");
        RetentionReporter.reportEvent(getApplicationContext(), "ad_p_clicked");
        
        this.resultPopup = (LinearLayout) findViewById(R.id.result_popup);
        
        adBannerContainer = (FrameLayout) findViewById(R.id.fl_admob_banner);
        
        // After these three calls the popup is visible and the banner container hidden; the
        // fallback branch below swaps both.
        resultPopup.setVisibility(View.GONE);
        adBannerContainer.setVisibility(View.GONE);
        resultPopup.setVisibility(View.VISIBLE);
        
        new FacebookAdManager();
        
        // The fresh instance is replaced by the return value of load(), which is what the null
        // checks below guard.
        adData = new AdSnapshot();
        adData = adData.load(this, "fbad_Notify");
        
        // Candidates are tried in order: the ad taken for the first popup ID, then the ad held by
        // the loader for the second ID. isAdLoaded() is called on each candidate as soon as it is obtained.
        nativeAd = FacebookAdManager.takeAd(AdIds.getPopupAdId1(getApplicationContext()));
        if(nativeAd != null){
        	nativeAd.isAdLoaded();
        }
        
        // The second ID is consulted only when the first produced no ad or isAdLoaded() returned false for
        // it.
        if(nativeAd == null || !nativeAd.isAdLoaded()){
        	AdLoader adLoader = FacebookAdManager.removeEntry(AdIds.getPopupAdId2(getApplicationContext()));
	        if (adLoader != null)	{
	        	nativeAd = adLoader.ad;
	        	if(nativeAd != null){
	        		nativeAd.isAdLoaded();
	        	}
	        }
        }
        
        // Both tests are needed because the second lookup can return a loader whose ad field is
        // null.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
        	resultPopup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        	
            bannerImage = (CustomImageView)findViewById(R.id.ad_banner);
            iconImage = (ImageView)findViewById(R.id.ad_icon);
            titleView = (TextView)findViewById(R.id.ad_title);
            descriptionView = (TextView)findViewById(R.id.ad_description);
            installButton = (Button)findViewById(R.id.ad_install);
            
            // A zero-length array counts as absent and goes straight to download. A non-empty
            // array that fails to decode also falls back to download. In both decoded cases the
            // array is then nulled.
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
            
            // Same rule as the banner: cached bytes first, download when they are missing or
            // undecodable.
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

            // Text fields use the snapshot only when the text is non-blank after trimming; for
            // example a title of "  " falls back to getAdTitle().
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
            
            // Called after every view is filled, on the same container that already has the
            // finish-on-click listener.
            nativeAd.registerViewForInteraction(resultPopup);
            
        } else {
        	// No usable native ad: hide the popup and show the banner container with a loading
        	// animation.
        	resultPopup.setVisibility(View.GONE);
        	adBannerContainer.setVisibility(View.VISIBLE);
        	
            loadingView = (ImageView) findViewById(R.id.iv_ad_loading);
            loadingBackground = (ImageView) findViewById(R.id.iv_ad_loading_bg);
            // Six frames at 120 ms each give a 720 ms cycle. setOneShot is never called, so the
            // AnimationDrawable keeps looping until the views are hidden.
            AnimationDrawable frameAnimation = new AnimationDrawable();
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.gift_box_1), 120);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.gift_box_2), 120);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.gift_box_3), 120);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.gift_box_4), 120);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.gift_box_5), 120);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.gift_box_6), 120);
            loadingView.setBackgroundDrawable(frameAnimation);
            frameAnimation.start();
            
            // Uses banner placement key "p". The loading images are hidden only in onAdLoaded.
            // onAdFailedToLoad only calls super, so on failure the animation stays on screen.
            BannerAds.show(this.getApplicationContext(), adBannerContainer, "p",new AdListener(){
    			@Override
    			public void onAdLoaded() {
    				super.onAdLoaded();
    				loadingView.setVisibility(View.GONE);
                	loadingBackground.setVisibility(View.GONE);
    				adBannerContainer.setVisibility(View.VISIBLE);
    			}

    			@Override
    			public void onAdFailedToLoad(int errorCode) {
    				super.onAdFailedToLoad(errorCode);
    			}
    		});
        }
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The isRecycled check keeps recycle from being called on a bitmap that is already
        // recycled. Nulling the field lets a later pass skip it.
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
        
    	// After unregisterView(), the click receiver and the impression tracker are released
    	// directly and then nulled. A failed unregister is ignored for the receiver but logged for
    	// the tracker, and in the logged case tracker.receiverRegistered stays true.
    	if(nativeAd != null){
    		nativeAd.unregisterView();
    		// Release the native ad's broadcast receivers and impression tracking
    		NativeAd ad = nativeAd;
    		if(ad.clickReceiver != null){
    			NativeAdClickReceiver adReceiver = ad.clickReceiver;
    			if(adReceiver.registered){
    				try {
    					LocalBroadcastManager.getInstance(NativeAd.getContext(adReceiver.ad)).unregisterReceiver(adReceiver);
    				} catch (Exception ignored) {
    				}
    			}
    			ad.clickReceiver = null;
    		}
    		if(ad.impressionTracker != null){
    			ImpressionTracker tracker = ad.impressionTracker;
    			if(tracker.receiverRegistered){
    				try {
    					tracker.context.unregisterReceiver(tracker.screenReceiver);
    					tracker.receiverRegistered = false;
    				} catch (Exception ex) {
    					ErrorLog.log(ErrorReport.build(ex,
    							"Error unregistering screen state receiever"));
    				}
    			}
    			// The tracker's cancel() and untrack run only when tracker.started is set. Clearing
    			// it afterwards stops a second pass from repeating them.
    			if(tracker.started){
    				tracker.cancel();
    				ImpressionTracker.untrack(tracker.view);
    				tracker.impressionRunnable = null;
    				tracker.started = false;
    			}
    			ad.impressionTracker = null;
    		}
    		nativeAd = null;
    	}
    	// Requests a collection once the bitmaps and ad references are released. super.onDestroy
    	// runs last here, after all the ad cleanup.
    	System.gc();
        super.onDestroy();
    }
    

    @Override
	protected void onResume() {
		super.onResume();
		// Reports the activity to AppLifecycle as in the foreground; onPause reports the matching
		// background event.
		AppLifecycle.onForeground(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLifecycle.onBackground(this);
		// Finishing on every pause means a fresh launch is needed to see the popup again.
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

}
