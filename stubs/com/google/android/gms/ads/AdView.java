// Stand-in for the Google Mobile Ads banner view. There is no ad network here: loadAd answers a
// failed load (error code 3, no fill) to the listener on the main thread. Only a test's own call
// to fillWith makes the following loads succeed (onAdLoaded), until resetFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private static volatile String fill;

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /** Test-only: the following loads succeed, showing this text. */
    public static void fillWith(String text) {
        fill = text;
    }

    /** Test-only: loads fail again. */
    public static void resetFill() {
        fill = null;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String text = fill;
                if (text != null) {
                    TextView banner = new TextView(getContext());
                    banner.setText(text);
                    removeAllViews();
                    addView(banner);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }
}
