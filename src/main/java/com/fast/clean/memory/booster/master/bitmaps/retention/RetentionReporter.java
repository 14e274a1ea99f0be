/*
 * Reports install retention to the app's server. Until a device-info request (code 1001) is
 * answered with a body starting with ok, reportEvent only triggers that request; afterwards each
 * event name is sent once with code 1003. getUuid creates and caches the device id that every
 * request carries.
 */
package com.fast.clean.memory.booster.master.bitmaps.retention;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

public final class RetentionReporter {
    private static String uuid;

    /**
     * While device info is unconfirmed, the event is dropped rather than queued and is not marked,
     * so a later call for the same event can still send it.
     */
    public static synchronized void reportEvent(final Context context, final String event) {
        if (!RetentionPrefs.isUuidSent(context)) {
            sendDeviceInfo(context);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("retention_zg_sp", Context.MODE_PRIVATE);
        // Each event name is reported at most once per install. The flag below is set before the
        // request whatever its outcome, so a second call at once finds it, and an event whose send
        // failed is not sent again.
        if (sp.getBoolean(RetentionPrefs.prefKey(event), false)) {
            return;
        }
        SharedPreferences.Editor editor = RetentionPrefs.getEditor(context);
        editor.putBoolean(RetentionPrefs.prefKey(event), true);
        editor.apply();
        new Thread(new Runnable() {
            public final void run() {
                // The uuid is read straight from preferences; it exists by now because
                // sendDeviceInfo saved it through getUuid before is_uuid_sent could be set.
                String postUrl = "&uuid=" + encode(RetentionPrefs.getUuid(context)) + "&event=" + event;
                int code = 1003;
                postUrl = HttpFetcher.serverBase() + "/retention/" + context.getPackageName() + ".php?code=" + code + postUrl;
                HttpFetcher.fetch(context, postUrl);
            }
        }).start();
    }

    /**
     * Each call starts its own thread, so several calls before confirmation send several requests.
     */
    public static void sendDeviceInfo(final Context context) {
        new Thread(new Runnable() {
            public final void run() {
                final String id = getUuid(context);
                final String model = Build.MODEL;
                final String language = Locale.getDefault().toString();
                final int versionCode = Build.VERSION.SDK_INT;
                final String versionName = Build.VERSION.RELEASE;
                final WindowManager windowManager = (WindowManager) context.getSystemService("window");
                final Display display = windowManager.getDefaultDisplay();
                String screen;
                // Display.getSize needs API 13; older versions use the width and height getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    final Point point = new Point();
                    display.getSize(point);
                    screen = point.x + "x" + point.y;
                } else {
                    screen = display.getWidth() + "x" + display.getHeight();
                }
                String deviceInfo = "&dt=" + encode(model) + "&lan=" + encode(language) + "&vc=" + versionCode
                        + "&vn=" + encode(versionName) + "&ss=" + encode(screen);

                String postUrl = "&uuid=" + encode(id) + deviceInfo;

                int code = 1001;
                postUrl = HttpFetcher.serverBase() + "/retention/" + context.getPackageName() + ".php?code=" + code + postUrl;
                String res = HttpFetcher.fetch(context, postUrl);
                // is_uuid_sent is set only on a reply beginning with ok; a null result from no
                // network, or any other reply, leaves it false, so the next reportEvent sends
                // again.
                if (!TextUtils.isEmpty(res) && res.startsWith("ok")) {
                    SharedPreferences.Editor editor = RetentionPrefs.getEditor(context);
                    editor.putBoolean("is_uuid_sent", true);
                    editor.apply();
                }
            }
        }).start();
    }

    /**
     * URL-encodes in UTF-8; on UnsupportedEncodingException the value is returned unchanged.
     */
    static String encode(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    // Returns the stored device id, creating and saving a new one when none exists
    public static synchronized String getUuid(Context context) {
        // The static field caches the id for the process, so later calls do not depend on apply
        // finishing its background write; synchronized keeps two threads from creating different
        // ids.
        if (TextUtils.isEmpty(uuid)) {
            uuid = RetentionPrefs.getUuid(context);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = RetentionPrefs.getEditor(context);
                editor.putString("uuid", uuid);
                editor.apply();
            }
        }
        return uuid;
    }
}
