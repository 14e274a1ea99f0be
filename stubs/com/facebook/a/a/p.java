// Stand-in for the Facebook Audience Network ad loader: a() loads count ads for the placement on
// the main thread (c) and reports to e_3. There is no ad network here: it answers "no fill" (error
// 1001) unless a test's own call to k.fillWith made ads available. b and d are its refresh
// switch and task; this stand-in never refreshes on its own.
package com.facebook.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.a.c;
import com.facebook.a.k;
import com.facebook.a.u$1;

import java.util.ArrayList;
import java.util.List;

public final class p {

    public boolean b = true;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Runnable d;
    public u$1 e_3;

    public p(final Context context, final String placementId, f_2 placementType, int adSize, final int count) {
        this.d = new Runnable() {
            @Override
            public void run() {
                List ads = new ArrayList();
                for (int n = 0; n < count; n++) {
                    k ad = k.loadedFor(context, placementId);
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
                if (e_3 == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    e_3.a(new c(1001, "No fill"));
                } else {
                    e_3.a(ads);
                }
            }
        };
    }

    public final void a() {
        c.post(d);
    }
}
