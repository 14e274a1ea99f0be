/*
 * Each frame, onDraw moves every bubble up by its rise and sideways by its drift, drops the ones
 * that leave the allowed band or the sides, and asks for another frame while running or while
 * bubbles remain. The spawner thread shares the list, the Random, width, height and stopped with
 * this view. The bitmap is recycled on detach and decoded again on attach.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.BitmapLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Bubbles rise from the bottom center and drift sideways; a BubbleSpawner thread adds them.
 */
public class BubbleView extends View {

    Bitmap bubbleBitmap;
    /**
     * Set on each draw and read by the spawner thread to place new bubbles.
     */
    int width;
    int height;

    List bubbles = Collections.synchronizedList(new ArrayList<BubbleState>());
    Random random = new Random();

    public boolean animating = false;
    /**
     * Volatile because the spawner thread reads it to end its loop.
     */
    public volatile boolean stopped = false;

    /**
     * The fraction of the view height, from the bottom, that bubbles may rise through. With height
     * 800 and heightProp 0.5, a bubble is removed once its next y would be 400 or less.
     */
    float heightProp = 1.0f;

    Paint paint = new Paint();

    public BubbleView(Context context) {
        super(context);
        bubbleBitmap = BitmapLoader.decodeBitmap(context, R.drawable.bubble);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubbleBitmap = BitmapLoader.decodeBitmap(context, R.drawable.bubble);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bubbleBitmap = BitmapLoader.decodeBitmap(context, R.drawable.bubble);


    }

    /**
     * Does not invalidate; the next frame uses the new value.
     */
    public void setHeightProp(float heightProp) {
        this.heightProp = heightProp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        // Iterates over a copy so the spawner can add to the shared list during the loop.
        for (Object o : new ArrayList<>(bubbles)) {
            BubbleState bubble = (BubbleState) o;
            if (bubble == null) {
                continue;
            }
            if (bubble.y - bubble.rise <= height * (1.0f - heightProp)) {
                bubbles.remove(bubble);
                continue;
            }
            if (bubble.x <= 0) {
                bubbles.remove(bubble);
                continue;
            }
            // Clamping to width − size makes x + 2 × size ≥ width, so a bubble pushed right is
            // removed on the next frame. The left clamp holds x at size, which stays above 0.
            if (bubble.x + bubble.size * 2 >= width) {
                bubbles.remove(bubble);
                continue;
            }

            int index = bubbles.indexOf(bubble);
            if (bubble.x + bubble.drift <= bubble.size) {
                bubble.x = bubble.size;
            } else if (bubble.x + bubble.drift >= width - bubble.size) {
                bubble.x = width - bubble.size;
            } else {
                bubble.x = bubble.x + bubble.drift;
            }
            // rise is positive, so y only decreases and every bubble moves up.
            bubble.y  = bubble.y - bubble.rise;


            bubbles.set(index, bubble);

            Matrix matrix = new Matrix();
            matrix.setScale(bubble.size / bubbleBitmap.getWidth() * 1.5f, bubble.size / bubbleBitmap.getHeight() * 1.5f);
            matrix.postTranslate(bubble.x + 10, bubble.y + 10);
            canvas.drawBitmap(bubbleBitmap, matrix, paint);
        }
        // After stop(false), frames continue until the remaining bubbles leave. After stop(true)
        // the list is empty and frames stop.
        if (!stopped) {
            invalidate();
        } else if (bubbles.size() > 0) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the bitmap that onDetachedFromWindow recycled.
        if (bubbleBitmap == null) {
            bubbleBitmap = BitmapLoader.decodeBitmap(getContext(), R.drawable.bubble);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
            bubbleBitmap.recycle();
            bubbleBitmap = null;
        }
        System.gc();
    }

    public float getHeightProp() {
        return this.heightProp;
    }

    /**
     * Passing false lets the current bubbles finish rising, while true drops them. The spawner may
     * still add one bubble before it sees the flag.
     */
    public final void stop(boolean clear) {
        stopped = true;
        if (clear) {
            bubbles = Collections.synchronizedList(new ArrayList<BubbleState>());
        }
    }
}
