package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Promotion slot of the main screen. release() empties it and takes it off its parent.
 */
public final class PromoBanner extends FrameLayout {

    public PromoBanner(Context context) {
        super(context);
    }

    public final void release() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
