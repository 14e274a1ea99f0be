// Stand-in for the Facebook Audience Network native ad. There is no ad network here: a load
// answers "no fill" (error 1001) to the listener a, on the main thread. Only a test's own call to
// fillWith makes the following loads succeed with its values, until resetFill.
package com.facebook.a;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class k extends a_2 {

    private static volatile String[] fill;
    private static volatile int fillWidth;
    private static volatile int fillHeight;

    /** Load listener. */
    public d a;
    /** Impression listener. */
    public g b;
    /** Impression tracker of the registered view. */
    public com.facebook.a.a.l c;
    /** Receiver of the registered view's click broadcasts. */
    public p e;

    private final Context context;
    private final String placementId;
    private boolean loaded;
    private String title;
    private String body;
    private String callToAction;
    private l image;
    private l icon;

    public k(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    public k(k ad) {
        this.context = ad.context;
        this.placementId = ad.placementId;
        this.loaded = ad.loaded;
        this.title = ad.title;
        this.body = ad.body;
        this.callToAction = ad.callToAction;
        this.image = ad.image;
        this.icon = ad.icon;
    }

    /** Test-only: the following loads succeed with these values. */
    public static void fillWith(String title, String body, String callToAction, String imageUrl, String iconUrl,
            int imageWidth, int imageHeight) {
        fillWidth = imageWidth;
        fillHeight = imageHeight;
        fill = new String[]{title, body, callToAction, imageUrl, iconUrl};
    }

    /** Test-only: loads answer "no fill" again. */
    public static void resetFill() {
        fill = null;
    }

    /** A loaded ad with the test's fill values, or null when there is no fill. */
    public static k loadedFor(Context context, String placementId) {
        String[] values = fill;
        if (values == null) {
            return null;
        }
        k ad = new k(context, placementId);
        ad.title = values[0];
        ad.body = values[1];
        ad.callToAction = values[2];
        ad.image = new l(values[3], fillWidth, fillHeight);
        ad.icon = new l(values[4], 128, 128);
        ad.loaded = true;
        return ad;
    }

    /** Loads the ad. */
    public final void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                k filled = loadedFor(context, placementId);
                if (filled != null) {
                    title = filled.title;
                    body = filled.body;
                    callToAction = filled.callToAction;
                    image = filled.image;
                    icon = filled.icon;
                    loaded = true;
                    if (a != null) {
                        a.a(k.this);
                    }
                } else if (a != null) {
                    a.a(new c(1001, "No fill"));
                }
            }
        });
    }

    /** Whether the ad is loaded. */
    public final boolean b() {
        return loaded;
    }

    /** Icon. */
    public final l c() {
        return icon;
    }

    /** Cover image. */
    public final l d() {
        return image;
    }

    /** Title. */
    public final String e() {
        return title;
    }

    /** Body. */
    public final String f() {
        return body;
    }

    /** Call to action. */
    public final String g() {
        return callToAction;
    }

    /** Registers the view that shows the ad: its clicks reach a.a() and its showing reaches b.a(). */
    public final void a(View view) {
        e = new p(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(e, new IntentFilter(p.ACTION_CLICK + placementId));
        e.a = true;
        c = new com.facebook.a.a.l(context, view, new Runnable() {
            @Override
            public void run() {
                if (b != null) {
                    b.a();
                }
            }
        });
        c.a();
    }

    /** Unregisters the view: this stand-in holds none. */
    public final void i() {
    }

    /** The context of the ad. */
    public static Context d(k ad) {
        return ad.context;
    }

    /** Loads the image from its url into the view, off the main thread. */
    public static void a(final l image, final ImageView view) {
        if (image == null || image.a == null || view == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(image.a).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
