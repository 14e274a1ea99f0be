/*
 * An ImageView that, when adjustViewBounds is on and the width spec is exact but the height spec
 * is not, derives its height from the drawable's aspect ratio. The highZoom styled attribute sets
 * fillHeight, which decides whether that height may exceed the drawable's intrinsic height. In
 * every other case measuring is left to ImageView.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.fast.clean.memory.booster.master.StyleableIds;

public class CustomImageView extends ImageView {

    /**
     * fillHeight is read from highZoom in the attribute constructors and stays false with the
     * one-argument constructor. adjustBounds mirrors the value passed to setAdjustViewBounds, and
     * onMeasure reads it.
     */
    private boolean fillHeight, adjustBounds;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.customImageView);
        fillHeight = a.getBoolean(StyleableIds.customImageView_highZoom, false);
        a.recycle();
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.customImageView);
        fillHeight = a.getBoolean(StyleableIds.customImageView_highZoom, false);
        a.recycle();
    }

    /**
     * ImageView's own constructor applies the XML adjustViewBounds attribute through this method,
     * so adjustBounds also picks up the value set in layouts.
     */
    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        adjustBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    /**
     * adjustViewBounds为true且宽度确定时，保持图片比例，高取决于宽
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if ((d == null) || !adjustBounds) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int origW = d.getIntrinsicWidth();
        int origH = d.getIntrinsicHeight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
            final int width = widthSize;
            // Example: a 300x150 drawable with an exact width of 600 gives a height of 600 × 150 /
            // 300 = 300, so with fillHeight it measures 600x300. An intrinsic height of 0 or less,
            // as with drawables that have no size, gives a square of the width.
            int height = origH > 0 ? (int) (width * ((float) origH / origW)) : widthSize;
            for (ViewParent p = getParent(); p != null && p instanceof ViewGroup; p = p.getParent()) {
            }
            // Without fillHeight, a known intrinsic height caps the height, so the example above
            // measures 600x150. The height spec's size is not applied in either branch.
            if (fillHeight) {
                setMeasuredDimension(width, height);
            } else {
                setMeasuredDimension(width, origH > 0 ? Math.min(origH, height) : height);
            }
        } else {
            // Any other pair of modes, including an exact height, is measured by ImageView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
