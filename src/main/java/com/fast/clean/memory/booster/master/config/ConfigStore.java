package com.fast.clean.memory.booster.master.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.config.ConfigRefresher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The app's settings: the document shipped in res/raw/default_config.json, each top-level key
 * overridden by the last document fetched from the server.
 */
public final class ConfigStore {
    /**
     * Fetches the server's document once, on a new thread.
     */
    public static void refreshConfig(Context context) {
        new Thread(new ConfigRefresher(context.getApplicationContext())).start();
    }

    /**
     * Keeps a fetched document only when it parses. fetch gives null without a network and an
     * empty text when the request failed.
     */
    public static void keepConfig(Context context, String document) {
        if (TextUtils.isEmpty(document)) {
            return;
        }
        try {
            new JSONObject(document);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit();
        editor.putString("config", document);
        editor.commit();
    }

    public static JSONObject getConfig(Context context) {
        JSONObject config = new JSONObject();
        try {
            config = new JSONObject(readDefaults(context));
            String fetched = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString("config", null);
            if (fetched != null) {
                JSONObject remote = new JSONObject(fetched);
                Iterator<String> keys = remote.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    config.put(key, remote.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    private static String readDefaults(Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.default_config);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }
}
