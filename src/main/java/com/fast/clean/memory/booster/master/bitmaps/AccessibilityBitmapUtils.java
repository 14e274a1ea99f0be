/*
 * Static helpers that check whether the app's own boost accessibility service is switched on,
 * fetch and decode a bitmap over a URL connection, convert bitmaps to and from PNG bytes, and
 * detach an image view's drawable. The methods share no state; each works only on its arguments.
 * The loading and conversion helpers catch I/O failures and return null instead of throwing.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.fast.clean.memory.booster.master.services.BoostAccessibilityService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public final class AccessibilityBitmapUtils {
    public static boolean isAccessibilityServiceEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below API 14 the method returns false without checking anything. This query lists
            // only enabled services whose feedback type includes generic feedback, so a service
            // declared with another feedback type is found only through the secure-settings
            // fallback below.
            List<AccessibilityServiceInfo> serviceInfos = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);

            String packageName = context.getPackageName();

            // The canonical name is the fully qualified class name, and it must equal the
            // service's component class name for a match.
            String className = BoostAccessibilityService.class.getCanonicalName();

            for (AccessibilityServiceInfo info : serviceInfos) {
                ResolveInfo resolveInfo = info.getResolveInfo();
                if (resolveInfo != null) {
                    // Both package and class must match, so a service of another app with the same
                    // class name does not count.
                    if ((packageName.equals(resolveInfo.serviceInfo.packageName)) && className.equals(resolveInfo.serviceInfo.name)) {
                        return true;
                    }
                }
            }

            // fall back to the list of enabled services in the secure settings
            String enabledServicesSetting = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabledServicesSetting != null) {
                // The setting holds colon-separated component names of the form package/class; the
                // case-insensitive comparison only matches the full form built here, so an entry
                // stored with the short ".Class" form after the slash is not matched.
                TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
                colonSplitter.setString(enabledServicesSetting);
                while (colonSplitter.hasNext()) {
                    if (colonSplitter.next().equalsIgnoreCase(packageName + "/" + className)) {
                        return true;
                    }
                }
            }

            return false;
        }
        return false;
    }

    /**
     * Returns null when the URL is malformed, the connection or stream is missing, reading fails,
     * the data is not a decodable image, or decoding runs out of memory. The connection performs
     * blocking network I/O, which Android does not allow on the main thread.
     */
    public static Bitmap loadBitmapFromUrl(String urlString) {
        Bitmap bitmap = null;
        URL url = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();
            if (urlConnection == null) {
                return bitmap;
            }
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            if (inputStream == null) {
                return bitmap;
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    //put bitmap to byte
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // Returns null for a null bitmap or if compression throws; PNG is lossless, so the quality
        // argument of 100 has no effect on the output.
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        if (bitmap != null) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                bytes = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }

    //put byte to bitmap
    public static Bitmap bytesToBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        // Null and empty arrays return null without calling the decoder; bytes that are not an
        // image also give null because decodeByteArray returns null for them.
        if (bytes != null && bytes.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return bitmap;
    }

    //detach the imageView's drawable and clear its callback
    public static void clearImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                imageView.setImageDrawable(null);
                drawable.setCallback(null);
            }
        }
    }
}
