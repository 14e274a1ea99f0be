/*
 * Runs a one-tap clean as a small animation placed over the screen rectangle that launched the
 * intent. If the intent has no such rectangle, the activity closes at once. The activity binds
 * CleanningService, and once connected it starts the rotation and runs a CleanTask on that
 * service; the service reports the freed bytes to onCleanFinished. When the rotation ends, the
 * views are hidden and a toast shows either the freed size or a nothing-to-clean message.
 * Dismissing that toast finishes the activity, and onDestroy stops and unbinds the service. The
 * dismissed flag is shared by these paths so that the result is handled only once.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fast.clean.memory.booster.master.bitmaps.AppLifecycle;
import com.fast.clean.memory.booster.master.bitmaps.MemoryUtils;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.bitmaps.retention.RetentionReporter;
import com.fast.clean.memory.booster.master.prefs.EventTimePrefs;
import com.fast.clean.memory.booster.master.services.CleanCallback;
import com.fast.clean.memory.booster.master.services.CleanningBinder;
import com.fast.clean.memory.booster.master.services.CleanningService;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnDismissWrapper;

import java.lang.reflect.Field;

public class QuickBoostActivity extends Activity implements CleanCallback {
	
	/**
	 * Set by the first animation end or by any key press. After that, onCleanFinished ignores new
	 * counts and the animation-end path does nothing.
	 */
	boolean dismissed = false;
	/**
	 * Holds the result of bindService, so onDestroy unbinds only after a bind that returned true.
	 */
	boolean serviceBound = false;
	
	/**
	 * Ties the end of the result toast to the end of the screen.
	 */
	OnDismissWrapper dismissListener = new OnDismissWrapper("ondismisswrapper_one", new SuperToast.OnDismissListener() {
        @Override
        public final void onDismiss(View view) {
        	QuickBoostActivity.this.finish();
        }
    });	

    CleanningService cleaningService;

    RelativeLayout animLayout, rootLayout;

    ImageView cleanLightImage;

    Animation rotateAnimation;

    SuperActivityToast resultPopup;
    
    /**
     * Stays 0 until the service reports. The animation-end path sends whatever value it holds at
     * that moment.
     */
    long cleanedBytes;
	private Rect sourceBounds;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // The rotation is started through animHandler. Its end, not the end of the clean task,
            // decides when the result appears.
            animHandler.sendEmptyMessage(1);
            cleaningService = ((CleanningBinder) service).service;
            // Registering as the callback routes the task's byte count to onCleanFinished.
            cleaningService.callback = QuickBoostActivity.this;
            CleanningService boundService = cleaningService;
            AsyncTask task = new CleanningService.CleanTask(boundService);
            // From Honeycomb on, execute runs AsyncTasks one after another, so the thread-pool
            // executor is chosen to let this task run alongside others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new Void[0]);
            } else {
                task.execute((Object[]) new Void[0]);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Detaches the callback so that a lost service no longer reports into this activity.
            cleaningService.callback = null;
            cleaningService = null;
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_boost);
		
		Analytics.trackPage(QuickBoostActivity.this, "OneTapBoost_Create");
        RetentionReporter.reportEvent(getApplicationContext(), "onetap_start");
        this.dismissed = false;
        
        this.animLayout = (RelativeLayout) this.findViewById(R.id.layout_anim);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.mRelativeLayout);
        this.cleanLightImage = (ImageView) this.findViewById(R.id.clean_light_img);

        // The source bounds are the on-screen rectangle of whatever sent the intent, and the
        // animation is centred on them.
        this.sourceBounds = this.getIntent().getSourceBounds();
        if (this.sourceBounds == null) {
            this.finish();
        } else {
            int statusBarHeight = 0;
            // status bar height read from the internal dimen resource
	        try {
	            // Any failure in this reflective lookup is swallowed, which leaves statusBarHeight
	            // at 0 and places the layout without the offset.
	            Class<?> c = Class.forName("com.android.internal.R$dimen");
	            Field field = c.getField("status_bar_height");
	            Object obj = c.newInstance();
	            int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
	            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
	        } catch (Exception e) {}
	        
	        // The layout is measured here so that its size is known for centring before it is laid
	        // out.
	        animLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        int height = animLayout.getMeasuredHeight();
	        int width = animLayout.getMeasuredWidth();
	        RelativeLayout.LayoutParams layoutPs = (android.widget.RelativeLayout.LayoutParams) animLayout.getLayoutParams();
	        
	        // This centres the layout horizontally. For example, left 100, bounds width 200 and
	        // measured width 80 give 100 + 100 - 40 = 160.
	        layoutPs.leftMargin = this.sourceBounds.left + (this.sourceBounds.width()/2) - (width/2);
	        
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        	Window w = getWindow();
		        WindowManager.LayoutParams winParams = w.getAttributes();
		        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		        w.setAttributes(winParams);
	        }

	        // The bounds are in screen coordinates, so the status bar height is subtracted. For
	        // example, top 300, bounds height 120, measured height 80 and a status bar of 50 give
	        // 300 + 60 - 40 - 50 = 270.
	        layoutPs.topMargin = this.sourceBounds.top + (this.sourceBounds.height()/2) - (height/2) - statusBarHeight;
	
	        rootLayout.updateViewLayout(animLayout, layoutPs);
	        
	        rotateAnimation = AnimationUtils.loadAnimation(QuickBoostActivity.this, R.anim.quick_boost_rotation);
	        // This value replaces the duration set in the animation resource.
	        rotateAnimation.setDuration(4000);
	        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {}
	
	            @Override
	            public void onAnimationRepeat(Animation animation) {}
	
	            @Override
	            public void onAnimationEnd(Animation animation) {
	                // The flag limits this branch to one run and blocks it after a key press.
	                if (!QuickBoostActivity.this.dismissed) {
	                    QuickBoostActivity.this.dismissed = true;
	                    QuickBoostActivity.this.cleanLightImage.clearAnimation();
	                    QuickBoostActivity.this.cleanLightImage.setVisibility(View.INVISIBLE);
	                    QuickBoostActivity.this.animLayout.setVisibility(View.INVISIBLE);
	                    QuickBoostActivity.this.rootLayout.setVisibility(View.INVISIBLE);
	                    // Nothing is shown if the activity is already finishing.
	                    if (!isFinishing()) {
	                    	// When isCleanCooldownOver is true, the time is recorded and the byte
	                    	// count goes to resultHandler. Otherwise emptyHandler shows the
	                    	// nothing-to-clean text.
	                    	if(EventTimePrefs.isCleanCooldownOver(QuickBoostActivity.this)) {
	                    		EventTimePrefs.recordCleanTime(getApplicationContext());
	                    		Message msg = new Message();
	                    		// The message keeps what 0 and carries the boxed Long in obj,
	                    		// which resultHandler reads back with toString and parseLong.
	                    		msg.obj = QuickBoostActivity.this.cleanedBytes;
	                            QuickBoostActivity.this.resultHandler.sendMessage(msg);
	                        } else {
	                        	QuickBoostActivity.this.emptyHandler.sendEmptyMessage(0);
	                        }
	                    }
	                }
	            }
	        });
	        
	        // The clean starts only in onServiceConnected, so if bindService returns false no
	        // clean runs and the animation never starts.
	        this.serviceBound = this.bindService(new Intent(this, CleanningService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
	}
	
    /**
     * Only what 1 is handled: it restarts the rotation on cleanLightImage from the beginning.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    QuickBoostActivity.this.cleanLightImage.clearAnimation();
                    QuickBoostActivity.this.cleanLightImage.startAnimation(QuickBoostActivity.this.rotateAnimation);
                    break;
            }
        }
    };
    
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The count is read back from obj through its string form.
            long releasedBytes = Long.parseLong(msg.obj.toString());
            
            // The figure that is displayed is the value returned by MemoryUtils.releaseMemory, not
            // the raw count from the service.
            releasedBytes = MemoryUtils.releaseMemory(QuickBoostActivity.this, releasedBytes);

            // Formatter picks a unit for the size, such as KB or MB.
            String sizeString = Formatter.formatFileSize(QuickBoostActivity.this, releasedBytes);

            String str = QuickBoostActivity.this.getString(R.string.cleaned, sizeString);

            // The text between the parentheses is colored green, and both parentheses are then
            // removed. Deleting "(" shifts ")" left by one, hence j - 1. For example, "Freed (5 MB)"
            // gives i=7 and j=11, and ends as "Freed 5 MB" with "5 MB" in green.
            int i = str.indexOf("(") + 1;
            int j = str.indexOf(")");
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            builder.setSpan(new ForegroundColorSpan(Color.GREEN), i, j,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            j = str.indexOf(")");
            // Both parentheses are deleted only when "(" comes after the first character and ")"
            // sits past index 1.
            if (i > 1 && j > 1) {
                builder.delete(i - 1, i);
                builder.delete(j - 1, j);
            }

            showResultPopup(builder);
        }
    };
    
    /**
     * Shows the fixed nothing-to-clean text and records that outcome in analytics.
     */
    Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Analytics.trackPage(QuickBoostActivity.this.getApplicationContext(), "OneTapBoost_NothingToClean");

            showResultPopup(new SpannableStringBuilder(QuickBoostActivity.this.getString(R.string.cleanedNull)));
        }
    };

    /**
     * Each call builds a new toast, which replaces resultPopup. When that toast is dismissed after
     * its 2750 ms display, dismissListener finishes the activity.
     */
    private void showResultPopup(SpannableStringBuilder builder) {
        this.resultPopup = new SuperActivityToast(this, SuperToast.Type.STANDARD);
        this.resultPopup.setText(builder);
        this.resultPopup.setAnimations(SuperToast.Animations.FLYIN);
        this.resultPopup.setDuration(2750);
        this.resultPopup.setIcon(R.drawable.quick_boost_icon, SuperToast.IconPosition.LEFT);
        this.resultPopup.setTextSize(16);
        this.resultPopup.setOnDismissWrapper(this.dismissListener);
        this.resultPopup.show();
    }
    
    @Override
    public final void onCleanFinished(long bytes) {
        // Counts that arrive after dismissal are dropped, so the value already sent to
        // resultHandler is not changed.
        if (!this.dismissed) {
        	this.cleanedBytes = bytes;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        dismissed = true;
        return false;
    }
    
    @Override
    protected void onDestroy() {
        // Exceptions from stopping or unbinding are swallowed so that super.onDestroy still runs.
        try {
	        if(serviceBound) {
	        	// null while the connection has not come in yet
	        	if (cleaningService != null) {
	        		cleaningService.stopSelf();
	        	}
	            QuickBoostActivity.this.unbindService(serviceConnection);
	        }
        } catch (Exception e) {}
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onBackground in onPause, so AppLifecycle hears about every resume and pause.
        AppLifecycle.onForeground(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycle.onBackground(this);
    }
}
