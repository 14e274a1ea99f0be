// Stand-in for the Facebook Audience Network impression tracker: once started it reports the
// impression when the view is laid out, unless the screen goes off first; screenReceiver is its
// screen-state receiver on the context, registered while receiverRegistered.
package com.facebook.ads.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ImpressionTracker {

    /** The views being tracked. */
    private static final Set<View> trackedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public final Context context;
    public boolean started;
    public final View view;
    public Runnable impressionRunnable;
    public final BroadcastReceiver screenReceiver;
    public boolean receiverRegistered;

    public ImpressionTracker(Context context, View view, Runnable impression) {
        this.context = context;
        this.view = view;
        this.impressionRunnable = impression;
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    cancel();
                }
            }
        };
    }

    public final void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(screenReceiver, filter);
        }
        receiverRegistered = true;
        trackedViews.add(view);
        view.post(impressionRunnable);
        started = true;
    }

    /** Stops the pending impression check. */
    public final void cancel() {
        if (impressionRunnable != null) {
            view.removeCallbacks(impressionRunnable);
        }
    }

    /** Forgets the view. */
    public static void untrack(View view) {
        trackedViews.remove(view);
    }
}
