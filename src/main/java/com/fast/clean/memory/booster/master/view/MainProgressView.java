/*
 * Draws a gauge in which only the part of the dashboard_bar image covered by a pie wedge is
 * visible. onSizeChanged decodes the image, scales it to the view's width and centres it. onDraw
 * draws a wedge starting at 125 degrees with a sweep of percent × 290 / 100 into an offscreen
 * layer, then draws the image over it with SRC_IN so that only the pixels under the wedge remain.
 * setPercent stores the value and redraws. The percent starts at 50.
 */
package com.fast.clean.memory.booster.master.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fast.clean.memory.booster.master.R;

public class MainProgressView extends View {

    private Paint textPaint;
    private Bitmap barBitmap;
    private Paint arcPaint;
    int viewWidth, viewHeight, centerX, centerY;
    private PorterDuffXfermode xfermode;
    private RectF arcRect;
    private Paint.FontMetricsInt fontMetrics;

    private Rect barRect;

    public MainProgressView(Context context) {
        super(context);
        initialize();
    }

    public MainProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MainProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        this.setFocusable(true);
        // With SRC_IN the result is the source pixel scaled by the destination's alpha. The image
        // therefore shows only where the wedge was drawn, and the wedge's red never appears.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        arcPaint = new Paint();
        arcPaint.setXfermode(xfermode);
        arcPaint.setColor(Color.parseColor("#ff0000"));
        arcRect = new RectF();
        arcRect.left = 0;
        arcRect.top = 0;
        // Gives a 145-degree sweep until setPercent is called.
        percent = 50;

        textPaint = new Paint();
        textPaint.setColor(0xff00ff00);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(60);
        fontMetrics = textPaint.getFontMetricsInt();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // Decoded again on each size change, then replaced by a copy scaled uniformly so that its
        // width equals w. Example: a 400 px wide image in an 800 px view is scaled by 2 in both
        // directions.
        barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_bar);

        float scale = (float) w / barBitmap.getWidth();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        barBitmap =
                Bitmap.createBitmap(barBitmap, 0, 0, barBitmap.getWidth(), barBitmap.getHeight(),
                        matrix, true);
        barRect = new Rect(
                centerX - barBitmap.getWidth() / 2,
                centerY - barBitmap.getHeight() / 2,
                centerX + barBitmap.getWidth() / 2,
                centerY + barBitmap.getWidth() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the layout editor preview nothing is drawn.
        if (!isInEditMode()) {
            //执行绘制，相互重叠的两个图形，只显示交叉的部分，交叉的部分在第二个图片上
            arcPaint.setXfermode(null);
            //透明色背景
            int layer = canvas
                    .saveLayer(centerX - barBitmap.getWidth() / 2, centerY - barBitmap.getHeight() / 2,
                            centerX + barBitmap.getWidth() / 2,
                            centerY + barBitmap.getWidth() / 2, null,
                            Canvas.ALL_SAVE_FLAG);

            arcRect.left = centerX - barBitmap.getWidth() / 2;
            arcRect.top = centerY - barBitmap.getHeight() / 2;
            arcRect.right = centerX + barBitmap.getWidth() / 2;
            arcRect.bottom = centerY + barBitmap.getWidth() / 2;
            arcPaint.setXfermode(null);
            // Angles start pointing right and grow clockwise, so 125 is lower left. A percent of
            // 100 sweeps 290 degrees to 55, lower right, which leaves a 70-degree gap at the
            // bottom. The math is in integers: percent 33 gives 9570 / 100 = 95 degrees.
            canvas.drawArc(
                    arcRect,
                    125, percent * 290 / 100,
                    true, arcPaint);
            arcPaint.setXfermode(xfermode);
            canvas.drawBitmap(barBitmap,
                    centerX - barBitmap.getWidth() / 2,
                    centerY - barBitmap.getHeight() / 2,
                    arcPaint);
            // Composites the masked layer back onto the view's canvas.
            canvas.restoreToCount(layer);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private int percent;

    /**
     * The value is not clamped. Above 100 the sweep closes the bottom gap, and once the sweep
     * reaches 360 drawArc draws the whole oval.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }
}
