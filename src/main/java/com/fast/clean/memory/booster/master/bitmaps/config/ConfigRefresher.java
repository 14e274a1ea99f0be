package com.fast.clean.memory.booster.master.bitmaps.config;

import android.content.Context;

import com.fast.clean.memory.booster.master.bitmaps.retention.HttpFetcher;
import com.fast.clean.memory.booster.master.config.ConfigStore;

/**
 * Fetches the config document of this package from the app's server and keeps it when it parses.
 * Runs on its own thread.
 */
public final class ConfigRefresher implements Runnable {
    private final Context context;

    public ConfigRefresher(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        String url = HttpFetcher.serverBase() + "/config/" + this.context.getPackageName() + ".json";
        ConfigStore.keepConfig(this.context, HttpFetcher.fetch(this.context, url));
    }
}
