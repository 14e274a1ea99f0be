package com.fast.clean.memory.booster.master.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.fast.clean.memory.booster.master.ChargingLockActivity;
import com.fast.clean.memory.booster.master.NotifyBoostResultActivity;
import com.fast.clean.memory.booster.master.ads.FacebookAdManager;
import com.fast.clean.memory.booster.master.bgi.BGIService;
import com.fast.clean.memory.booster.master.bgi.ConfigManager;
import com.fast.clean.memory.booster.master.bitmaps.CallStateUtils;
import com.fast.clean.memory.booster.master.bitmaps.DeviceInfo;
import com.fast.clean.memory.booster.master.common.ShortcutPolicy;
import com.fast.clean.memory.booster.master.common.config.IconConfig;
import com.fast.clean.memory.booster.master.common.shortcut.ShortcutCreator;
import com.fast.clean.memory.booster.master.config.AdIds;
import com.fast.clean.memory.booster.master.config.Analytics;
import com.fast.clean.memory.booster.master.config.ConfigStore;
import com.fast.clean.memory.booster.master.config.RemoteConfig;
import com.fast.clean.memory.booster.master.prefs.BatteryHelper;
import com.fast.clean.memory.booster.master.prefs.PrefsMigrator;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;
import com.fast.clean.memory.booster.master.view.ActivityStateHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
                screenReceiver = new ScreenReceiver(this, this);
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
                powerReceiver = new PowerReceiver(this);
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
            new Handler().postDelayed(new BoostShortcutTask(this), RemoteConfig.getPushBoostDelay(this) * DateUtils.SECOND_IN_MILLIS);

            new Handler().postDelayed(new ExtraShortcutTask(this), RemoteConfig.getPushAdDelay(this) * DateUtils.SECOND_IN_MILLIS);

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

    /**
     * Runs after the push boost delay. It creates the boost shortcut only when its switch is exactly 1
     * and the policy allows it.
     */
    static final class BoostShortcutTask implements Runnable {
        final LockScreenService service;

        BoostShortcutTask(LockScreenService service) {
            this.service = service;
        }

        @Override
        public final void run() {
            Context context = this.service.getApplicationContext();
            if (SwitchPrefs.getShortcutIconSwitch(context) == 1 && ShortcutPolicy.shouldShowBoostShortcut(context)) {
                ShortcutCreator.createShortcut(context, IconConfig.getBoostIconRes(context));
            }
        }
    }

    /**
     * Runs after the push ad delay. It creates the extra shortcut only when its switch is exactly 1
     * and the policy allows it.
     */
    static final class ExtraShortcutTask implements Runnable {
        final LockScreenService service;

        ExtraShortcutTask(LockScreenService service) {
            this.service = service;
        }

        @Override
        public final void run() {
            Context context = this.service.getApplicationContext();
            if (SwitchPrefs.getExtraShortcutIconSwitch(context) == 1 && ShortcutPolicy.shouldShowExtraShortcut(context)) {
                ShortcutCreator.createShortcut(context, IconConfig.getExtraIconRes(context));
            }
        }
    }

    /**
     * Screen on and off receiver. It uses the service context given at construction for its checks,
     * not the context passed to onReceive.
     */
    static final class ScreenReceiver extends BroadcastReceiver {
        final LockScreenService service;
        final Context context;

        ScreenReceiver(LockScreenService service, Context context) {
            this.service = service;
            this.context = context;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Map<String, String> params = new HashMap<>();
            String action = intent.getAction();
            params.put("action", action);
            // True when the phone is idle, so the locker is never shown during a call.
            boolean notCalling = CallStateUtils.isNotInCall(this.context);
            params.put("calling", notCalling ? "false" : "true");
            // willCheck is true for every screen off while idle, even when the locker conditions below
            // fail.
            if (Intent.ACTION_SCREEN_OFF.equals(action) && notCalling) {
                Context serviceContext = this.context;
                DeviceInfo.getInstance(serviceContext);
                // Shown only if the locker is enabled, the launch interval has passed and the device
                // is charging.
                if (!SwitchPrefs.isChargingLockerDisabled(serviceContext) && BatteryHelper.isLaunchIntervalElapsed(serviceContext)
                        && BatteryHelper.isCharging(serviceContext)) {
                    Map<String, String> historyParam = new HashMap<>();
                    if (!ChargingLockActivity.isForeground) {
                        // The locker is marked visible, with the current time, only when it is
                        // actually started.
                        if (ChargingLockActivity.canShowLocker()) {
                            Intent lockIntent = new Intent(serviceContext, ChargingLockActivity.class);
                            lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            lockIntent.putExtra("power_connect", true);
                            serviceContext.startActivity(lockIntent);
                            historyParam.put("open", "new");
                            ChargingLockActivity.isVisible = true;
                            ChargingLockActivity.lastPauseTime = System.currentTimeMillis();
                        }
                    } else {
                        historyParam.put("open", "restart");
                        // Already in the foreground: message 1 is sent to its handler instead of
                        // starting it again.
                        ChargingLockActivity.getStatusHandler().sendEmptyMessage(1);
                    }
                    // Logged even when canShowLocker refused, in which case historyParam is empty.
                    Analytics.trackEvent(serviceContext, "BatteryLocker_WillOpen", historyParam);
                }
                params.put("willCheck", "true");
            } else {
                params.put("willCheck", "false");
            }
            Analytics.trackEvent(context, "Service_LockScreen_onReceive", params);
        }
    }

    /**
     * Power connect and disconnect receiver. It starts ChargingLockActivity or updates it when already
     * in the foreground.
     */
    static final class PowerReceiver extends BroadcastReceiver {
        final LockScreenService service;

        PowerReceiver(LockScreenService service) {
            this.service = service;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Map<String, String> params = new HashMap<>();
            params.put("action", action);
            boolean notCalling = CallStateUtils.isNotInCall(context);
            params.put("calling", notCalling ? "false" : "true");
            if (!SwitchPrefs.isChargingLockerDisabled(context) && BatteryHelper.isLaunchIntervalElapsed(context)
                    && !ActivityStateHelper.isCleaning() && NotifyBoostResultActivity.isResultShown()
                    && this.service.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && notCalling) {
                // Replaced by new or restart below. It stays true only if the action is neither power
                // action.
                params.put("open", "true");
                if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
                    if (!ChargingLockActivity.isForeground) {
                        Intent lockIntent = new Intent(context, ChargingLockActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // power_connect tells the activity which power event opened it.
                        lockIntent.putExtra("power_connect", true);
                        context.startActivity(lockIntent);
                        params.put("open", "new");
                    } else {
                        // Message 1 on connect and 2 on disconnect. Keep the codes paired with the
                        // power state.
                        ChargingLockActivity.getStatusHandler().sendEmptyMessage(1);
                        params.put("open", "restart");
                    }
                } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                    if (!ChargingLockActivity.isForeground) {
                        Intent lockIntent = new Intent(context, ChargingLockActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        lockIntent.putExtra("power_connect", false);
                        context.startActivity(lockIntent);
                        params.put("open", "new");
                    } else {
                        ChargingLockActivity.getStatusHandler().sendEmptyMessage(2);
                        params.put("open", "restart");
                    }
                }
            } else {
                params.put("open", "false");
            }
            Analytics.trackEvent(context, "PowerReceiver_onReceive", params);
        }
    }
}
