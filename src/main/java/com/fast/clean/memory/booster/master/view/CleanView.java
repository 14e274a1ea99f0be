/*
 * Draws a ring of short radial tick lines that starts at the bottom of a circle and runs clockwise
 * over progress times 360 degrees. setColor changes the paint and setProgress changes the sweep,
 * and both invalidate. cacheValid is only ever set to false, so each onDraw erases the cache
 * bitmap, draws the ticks straight onto the view's canvas and then draws the cleared bitmap over
 * them. The bitmap is recycled on detach and recreated on the next draw.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CleanView extends View {
    Paint paint;
    Matrix matrix;
    Path path;
    float progress;

    public CleanView(Context context) {
        super(context);
        initState();
    }

    /**
     * Shared by both constructors. setWillNotDraw(false) makes sure onDraw runs for this plain
     * View, and progress starts at the same 0.02 floor that setProgress enforces.
     */
    private void initState() {
        cacheBitmap = null;
        cacheCanvas = null;
        cacheValid = false;
        paint = new Paint();
        matrix = new Matrix();
        path = new Path();
        progress = 0.02f;
        this.setWillNotDraw(false);
        this.paint.setColor(Color.parseColor("#ffffffff"));
        this.paint.setStrokeWidth(7);
        this.paint.setAntiAlias(true);
    }

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private boolean cacheValid;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cacheValid) {
            if (cacheBitmap == null) {
                // Created at the current size on the first draw after attach, so width and height
                // must be nonzero by then, since Bitmap.createBitmap rejects non-positive sizes.
                cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            // The view's canvas is never null here, so colorArc draws on it directly rather than
            // into cacheBitmap.
            canvas = colorArc(canvas);
        }
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    /**
     * Draws a tick every 4 degrees from 90 degrees, which is the bottom of the circle because y
     * grows downward, moving clockwise. The outer radius is 0.475 times the width and the inner
     * radius 0.42 times the width, both taken from the width only. Example: progress 0.5 gives
     * degree 180, so i runs 90, 94, …, 266, which is 45 ticks. The 0.02 floor gives 7.2 degrees,
     * which is 2 ticks.
     */
    private Canvas colorArc(Canvas canvas) {
        if (canvas == null) {
            canvas = new Canvas(cacheBitmap);
        }

        float degree = progress * 360;
        float radius1 = this.getWidth() * 0.95f / 2f;
        float radius2 = this.getWidth() * 0.84f / 2f;
        // The division is done in integers before converting to float, so a width of 101 gives cx
        // 50.
        float cx = this.getWidth() / 2;
        float cy = this.getHeight() / 2;
        for (int i = 90; i < 90 + degree; i = i + 4) {
            double angle = i * Math.PI / 180;
            float x1 = (float) (radius1 * Math.cos(angle)) + cx;
            float y1 = (float) (radius1 * Math.sin(angle)) + cy;
            float x2 = (float) (radius2 * Math.cos(angle)) + cx;
            float y2 = (float) (radius2 * Math.sin(angle)) + cy;
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
        return canvas;
    }

    /**
     * Values below 0.02 are raised to it. Values above 1 are kept, and the loop then goes past a
     * full turn, drawing over ticks that are already there.
     */
    public void setProgress(float v) {
        progress = v;
        if (progress < 0.02f) {
            progress = 0.02f;
        }
        cacheValid = false;
        invalidate();
    }
}
