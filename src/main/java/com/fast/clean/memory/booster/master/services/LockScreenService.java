package com.fast.clean.memory.booster.master.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.bgi.BGIService;
import com.fast.clean.memory.booster.master.bgi.ConfigManager;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.config.ConfigStore;
import com.fast.clean.memory.booster.master.config.RemoteConfig;
import com.fast.clean.memory.booster.master.prefs.PrefsMigrator;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

import java.util.Date;

/**
 * Started sticky, at boot, on user unlock and from its own start actions. Registers the screen and
 * power receivers once and runs startup work for the start action.
 */
public class LockScreenService extends Service {
    private static BroadcastReceiver screenReceiver;
    private static BroadcastReceiver powerReceiver;

    public LockScreenService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // The receivers are static, so the null checks keep repeated start commands from
            // registering them again.
            if (screenReceiver == null) {
                screenReceiver = new LockScreenService$3(this, this);
                IntentFilter screenIntentFilter = new IntentFilter();
                screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
                screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenReceiver, screenIntentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // start powerReceiver;
        try {
            if (powerReceiver == null) {
                powerReceiver = new LockScreenService$4(this);
                IntentFilter powerIntentFilter = new IntentFilter();
                powerIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                powerIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                registerReceiver(powerReceiver, powerIntentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String action = "";
        // A sticky restart can deliver a null intent, which skips the startup block below.
        if (intent != null) {
            action = intent.getAction();
        }
        if ("com.abcd.hijkl.startservice".equals(action)) {
            PrefsMigrator.migrate(getApplicationContext());
            // Remote delays are in seconds. For example, 30 becomes 30000 ms. The Handler runs the
            // tasks on the thread that called onStartCommand.
            new Handler().postDelayed(new LockScreenService$1(this), RemoteConfig.getPushBoostDelay(this) * DateUtils.SECOND_IN_MILLIS);

            new Handler().postDelayed(new LockScreenService$2(this), RemoteConfig.getPushAdDelay(this) * DateUtils.SECOND_IN_MILLIS);

            Analytics.initUmeng(this);
            ConfigStore.refreshConfig(this);
            // The promo and popup ads lead to the boost and ad notifications, each while its
            // switch is on.
            if (SwitchPrefs.getNotifyCleanState(this) == 1) {
                FacebookAdManager.loadAd(this, AdIds.getPromoAdId1(this));
            }
            if (SwitchPrefs.getRecommendState(this) == 1) {
                FacebookAdManager.loadAd(this, AdIds.getPopupAdId1(this));
            }

        }

        Context mCtx = getApplicationContext();
        SharedPreferences mCfg = mCtx.getSharedPreferences("bgi_tafl",
                Context.MODE_PRIVATE);
        long tafl = mCfg.getLong("bgi_tafl",
                0);
        // A stored 0 means unset. The first start time is written once and never overwritten
        // afterwards.
        if (tafl == 0) {
            long now = new Date().getTime();
            SharedPreferences.Editor editor = mCfg.edit();
            editor.putLong("bgi_tafl", now);
            editor.apply();
        }
        // The BGI service is started on every start command while its config is enabled.
        if (ConfigManager.getInstance(mCtx).config.enabled) {
            Intent bgiIntent = new Intent(mCtx,
                    BGIService.class);
            mCtx.startService(bgiIntent);
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.initUmeng(this);
        Analytics.trackPage(getApplicationContext(), "Service_LockScreen_Create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.trackPage(getApplicationContext(), "LockScreen_Destroy");
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(powerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that the next start, a sticky restart too, registers them again.
        screenReceiver = null;
        powerReceiver = null;
    }
}
