package com.fast.clean.memory.booster.master.config;

import android.content.Context;

/**
 * Delays, intervals and terms of the config document, all in seconds. Callers multiply by 1000.
 */
public final class RemoteConfig {
    // Delay after the service's start action before the boost shortcut task runs
    public static long getPushBoostDelay(Context context) {
        return ConfigStore.getConfig(context).optLong("pushBoostDelay");
    }

    // Delay after the service's start action before the extra shortcut task runs
    public static long getPushAdDelay(Context context) {
        return ConfigStore.getConfig(context).optLong("pushAdDelay");
    }

    // Least time between two boost notifications
    public static long getPushBoostInterval(Context context) {
        return ConfigStore.getConfig(context).optLong("pushBoostInterval");
    }

    // Least time between two ad notifications
    public static long getPushAdInterval(Context context) {
        return ConfigStore.getConfig(context).optLong("pushAdInterval");
    }

    // Time after the first launch before the charging locker may open
    public static long getLockAfterLaunch(Context context) {
        return ConfigStore.getConfig(context).optLong("lockAfterLaunch");
    }

    // How long the lock screen stays without ads after the user removes them
    public static long getLockRemoveAdsTerm(Context context) {
        return ConfigStore.getConfig(context).optLong("lockRemoveAdsTerm");
    }
}
