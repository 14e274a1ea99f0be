/*
 * Draws a stream of particle bitmaps moving down and to the left. A ParticleSpawner thread creates
 * the particles, and onDraw moves each one a step per frame. start picks the bitmap and spawn
 * settings by mode, resets the list and flag, and launches the spawner. stop sets the flag, which
 * ends the spawner loop and empties the list, so drawing stops on the next frame. The list and the
 * stopped flag are shared across the UI and spawner threads.
 */
package com.fast.clean.memory.booster.master.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.fast.clean.memory.booster.master.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AccessRocketBgView extends View {

    /**
     * Set on each draw and read by the spawner to place new particles. Until the first draw it is
     * 0, so early particles start at (0, 0) and the next draw removes them.
     */
    int width;
    private int height;
    List particles = Collections.synchronizedList(new ArrayList<AccessRocketBgState>());
    Random random = new Random();
    Bitmap particleBitmap;
    private float scaleMin = 0.6f;
    private float scaleMax = 0.5f;
    /**
     * Volatile because the spawner thread reads it to decide when to end.
     */
    volatile boolean stopped = false;
    Paint paint = new Paint();

    public AccessRocketBgView(Context context) {
        super(context);
    }

    public AccessRocketBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessRocketBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccessRocketBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        // Iterates over a copy so the spawner can add to the shared list during the loop.
        for (Object o : new ArrayList<AccessRocketBgState>(particles)) {
            AccessRocketBgState p = (AccessRocketBgState) o;

            if (p == null) {
                continue;
            }
            // velocityX is always negative and velocityY positive. A particle that passes the
            // bottom or the left edge never comes back, so it is dropped.
            if (p.posY > height || p.posX <= 0) {
                particles.remove(p);
                continue;
            }

            int index = particles.indexOf(p);

            p.posY += p.velocityY;
            p.posX += p.velocityX;

            particles.set(index, p);

            Matrix matrix = new Matrix();
            matrix.setScale(p.scale / particleBitmap.getWidth() * 2f, p.scale / particleBitmap.getHeight() * 2f);
            matrix.postTranslate(p.posX + 10, p.posY + 10);
            canvas.drawBitmap(particleBitmap, matrix, paint);
        }
        // After stop empties the list, the next frame finds no particles and requests no more
        // frames.
        if (!stopped) {
            invalidate();
        } else if (particles.size() > 0) {
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is nulled here and start decodes a new one, so the view must be started again
        // after it is reattached.
        if (particleBitmap != null && !particleBitmap.isRecycled()) {
            particleBitmap.recycle();
            particleBitmap = null;
        }
        System.gc();
    }

    public final void stop() {
        stopped = true;
        particles = Collections.synchronizedList(new ArrayList<AccessRocketBgState>());
    }

    /**
     * Each call starts a new spawner thread. An earlier spawner keeps running too, because stopped
     * is reset to false, and it adds to the new list.
     */
    public final void start(Context context, int mode) {
        int delay = 200;
        int max = 20;
        int variation = 10;
        int base = 20;
        particles = Collections.synchronizedList(new ArrayList<>());
        stopped = false;
        // Modes 1 and 3 both use the line bitmap with a 200 ms delay; mode 3 has sizes up to 40
        // and speeds from 50 to 60. Any other mode uses the particle bitmap with an 800 ms delay,
        // sizes up to 30 and speeds from 1 to 2.
        switch (mode) {
            case 1: {
                particleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
                max = 20;
                delay = 200;
                variation = 10;
                base = 20;
                break;
            }
            case 3: {
                particleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
                max = 40;
                delay = 200;
                variation = 10;
                base = 50;
                break;
            }
            default: {
                particleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.particle);
                max = 30;
                delay = 800;
                variation = 1;
                base = 1;
            }

        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Sizes are scaled by the display width against 720, not by this view's width.
        int screenWidth = display.getWidth();

        ParticleSpawner spawner = new ParticleSpawner(this, delay, max, screenWidth, variation, base);
        spawner.start();
        invalidate();
    }
}
