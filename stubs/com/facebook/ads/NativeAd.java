// Stand-in for the Facebook Audience Network native ad. There is no ad network here: a load
// answers "no fill" (error 1001) to the ad listener, on the main thread. Only a test's own call to
// fillWith makes the following loads succeed with its values, until resetFill.
package com.facebook.ads;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.ImpressionTracker;

import java.io.InputStream;
import java.net.URL;

public class NativeAd implements Ad {

    private static volatile String[] fill;
    private static volatile int fillWidth;
    private static volatile int fillHeight;

    public AdListener adListener;
    public ImpressionListener impressionListener;
    /** Impression tracker of the registered view. */
    public ImpressionTracker impressionTracker;
    /** Receiver of the registered view's click broadcasts. */
    public NativeAdClickReceiver clickReceiver;

    private final Context context;
    private final String placementId;
    private boolean loaded;
    private String title;
    private String body;
    private String callToAction;
    private Image image;
    private Image icon;

    public NativeAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    public NativeAd(NativeAd ad) {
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
    public static NativeAd loadedFor(Context context, String placementId) {
        String[] values = fill;
        if (values == null) {
            return null;
        }
        NativeAd ad = new NativeAd(context, placementId);
        ad.title = values[0];
        ad.body = values[1];
        ad.callToAction = values[2];
        ad.image = new Image(values[3], fillWidth, fillHeight);
        ad.icon = new Image(values[4], 128, 128);
        ad.loaded = true;
        return ad;
    }

    public final void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public final void setImpressionListener(ImpressionListener listener) {
        this.impressionListener = listener;
    }

    public final void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAd filled = loadedFor(context, placementId);
                if (filled != null) {
                    title = filled.title;
                    body = filled.body;
                    callToAction = filled.callToAction;
                    image = filled.image;
                    icon = filled.icon;
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded(NativeAd.this);
                    }
                } else if (adListener != null) {
                    adListener.onError(new AdError(1001, "No fill"));
                }
            }
        });
    }

    public final boolean isAdLoaded() {
        return loaded;
    }

    public final Image getAdIcon() {
        return icon;
    }

    public final Image getAdCoverImage() {
        return image;
    }

    public final String getAdTitle() {
        return title;
    }

    public final String getAdBody() {
        return body;
    }

    public final String getAdCallToAction() {
        return callToAction;
    }

    /**
     * Registers the view that shows the ad: its clicks reach the ad listener and its showing
     * reaches the impression listener.
     */
    public final void registerViewForInteraction(View view) {
        clickReceiver = new NativeAdClickReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(clickReceiver,
                new IntentFilter(NativeAdClickReceiver.ACTION_CLICK + placementId));
        clickReceiver.registered = true;
        impressionTracker = new ImpressionTracker(context, view, new Runnable() {
            @Override
            public void run() {
                if (impressionListener != null) {
                    impressionListener.onLoggingImpression();
                }
            }
        });
        impressionTracker.start();
    }

    /** Unregisters the view: this stand-in holds none. */
    public final void unregisterView() {
    }

    /** The context of the ad. */
    public static Context getContext(NativeAd ad) {
        return ad.context;
    }

    /** Loads the image from its url into the view, off the main thread. */
    public static void downloadAndDisplayImage(final Image image, final ImageView view) {
        if (image == null || image.getUrl() == null || view == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(image.getUrl()).openStream();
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

    /** An ad image: its url, width and height. */
    public static final class Image {

        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Media cache flags. */
    public enum MediaCacheFlag {
        NONE
    }
}
