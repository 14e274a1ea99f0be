package com.fast.clean.memory.booster.master.config;

import android.content.Context;

import org.json.JSONObject;

public final class AccessConfig {
    /**
     * Maps the device bucket keys "A", "B" and "C" to the accessibility guide variant "a", "b" or
     * "c" shown on that device.
     */
    public static JSONObject getAccessType(Context context) {
        return ConfigStore.getConfig(context).optJSONObject("accessType");
    }
}
