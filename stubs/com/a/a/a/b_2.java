// Stand-in for the toast-popup library's popup: a text shown over its activity's content for g_3
// ms, then removed, after which the listener j is called with the popup's view.
package com.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

public class b_2 {

    public final Activity a;
    public d b = d.a;
    /** Icon position, one of e.a to e.d. */
    public int f;
    /** How long the popup shows, in ms. */
    public long g_3 = 2000L;
    /** Icon resource. */
    public int h;
    public com.a.a.a.a.a_2 i;
    public f j;
    public final TextView k;

    public b_2(Activity activity, g style) {
        this.a = activity;
        this.k = new TextView(activity);
        this.k.setTextColor(Color.WHITE);
        this.k.setBackgroundColor(0xCC000000);
        this.k.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        this.k.setPadding(pad, pad, pad, pad);
        this.k.setCompoundDrawablePadding(pad);
    }

    public final void a() {
        final ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(k, params);
        if (b == d.b) {
            k.startAnimation(AnimationUtils.loadAnimation(a, android.R.anim.fade_in));
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                k.clearAnimation();
                content.removeView(k);
                if (j != null) {
                    j.a((View) k);
                }
            }
        }, g_3);
    }
}
