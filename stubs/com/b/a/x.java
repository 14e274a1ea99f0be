// Stand-in for the animation library's value animator: hands on to android.animation.ValueAnimator,
// which is built from the fields when a() starts it.
package com.b.a;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public class x {

    /** Start delay in ms. */
    public long g;
    /** Update listeners, called on each frame. */
    public ArrayList k;

    private int[] values;
    private long duration = 300L;
    private ValueAnimator animator;

    public static x b(int... values) {
        x anim = new x();
        anim.values = values;
        return anim;
    }

    public final x b(long duration) {
        this.duration = duration;
        return this;
    }

    public final void a() {
        animator = ValueAnimator.ofInt(values);
        animator.setDuration(duration);
        animator.setStartDelay(g);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (k != null) {
                    for (Object listener : new ArrayList(k)) {
                        ((z) listener).a(x.this);
                    }
                }
            }
        });
        animator.start();
    }

    public final void c() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** The current value, the first one before the animation has started. */
    public final Object g() {
        if (animator == null) {
            return values[0];
        }
        return animator.getAnimatedValue();
    }
}
