// Stand-in for the animation library's animator set: plays its r animators together through
// android.animation.AnimatorSet.
package com.b.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class d {

    private List animators = new ArrayList();
    private AnimatorSet set;

    public final void a(List animators) {
        this.animators = animators;
    }

    public final void a() {
        List<Animator> built = new ArrayList<Animator>();
        for (Object anim : animators) {
            built.add(((r) anim).build());
        }
        set = new AnimatorSet();
        set.playTogether(built);
        set.start();
    }

    public final void c() {
        if (set != null) {
            set.cancel();
        }
    }
}
