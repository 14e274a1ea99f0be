// Stand-in for the animation library's property animator: hands on to
// android.animation.ObjectAnimator, which is built from the fields when it starts.
package com.b.a;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

public class r {

    /** Repeat count, -1 repeats for ever. */
    public int h;
    /** Repeat mode, 1 restarts and 2 reverses. */
    public int i = 1;
    public TimeInterpolator j;

    private Object target;
    private String property;
    private int[] intValues;
    private float[] floatValues;
    private long duration = 300L;
    private ObjectAnimator animator;

    public static r a(Object target, String property, int... values) {
        r anim = new r();
        anim.target = target;
        anim.property = property;
        anim.intValues = values;
        return anim;
    }

    public static r a(Object target, String property, float... values) {
        r anim = new r();
        anim.target = target;
        anim.property = property;
        anim.floatValues = values;
        return anim;
    }

    public final r a(long duration) {
        this.duration = duration;
        return this;
    }

    final ObjectAnimator build() {
        animator = intValues != null ? ObjectAnimator.ofInt(target, property, intValues)
                : ObjectAnimator.ofFloat(target, property, floatValues);
        animator.setDuration(duration);
        animator.setRepeatCount(h);
        animator.setRepeatMode(i);
        if (j != null) {
            animator.setInterpolator(j);
        }
        return animator;
    }

    public final void a() {
        build().start();
    }
}
