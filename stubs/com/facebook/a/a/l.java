// Stand-in for the Facebook Audience Network impression tracker: once started (c) it reports the
// impression when the view d is laid out, unless the screen goes off first; f is its
// screen-state receiver on context b, registered while g.
package com.facebook.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class l {

    /** The views being tracked. */
    private static final Set<View> h = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public final Context b;
    public boolean c;
    public final View d;
    public Runnable e;
    public final BroadcastReceiver f;
    public boolean g;

    public l(Context context, View view, Runnable impression) {
        this.b = context;
        this.d = view;
        this.e = impression;
        this.f = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    d();
                }
            }
        };
    }

    /** Starts tracking. */
    public final void a() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= 33) {
            b.registerReceiver(f, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            b.registerReceiver(f, filter);
        }
        g = true;
        h.add(d);
        d.post(e);
        c = true;
    }

    /** Stops the pending impression check. */
    public final void d() {
        if (e != null) {
            d.removeCallbacks(e);
        }
    }

    /** Forgets the view. */
    public static void a(View view) {
        h.remove(view);
    }
}
