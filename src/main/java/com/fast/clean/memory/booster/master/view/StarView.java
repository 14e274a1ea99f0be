/*
 * Animates particles that fly toward a target point. StarSpawner, a background thread, adds
 * particles to a synchronized list with a random size, a random start point and a per-frame step
 * aimed at the target. Each onDraw reads the view size, moves every particle one step, draws it,
 * and removes those within 5 px of the target on either axis. Redraws continue every frame while
 * running is false and, once running is true, only while particles remain. start sets running,
 * which ends the spawner's loop, and can replace the list with an empty one.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fast.clean.memory.booster.master.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Particles fly from random points toward the target (xRatio * width, yRatio * height).
 */
public class StarView extends View {

    Bitmap particleBitmap;
    /**
     * Shared between the spawner thread, which adds, and the UI thread, which removes and sets.
     * Calling start(true) replaces the whole list, and the spawner reads this field afresh on each
     * pass.
     */
    public List particles = Collections.synchronizedList(new ArrayList());
    /**
     * Written by onDraw and read by the spawner thread. They stay 0 until the first draw.
     */
    int viewWidth;
    int viewHeight;
    Random random = new Random();
    /**
     * The default target is the horizontal centre, 60% of the way down the view.
     */
    public float yRatio = 0.6f;
    public float xRatio = 0.5f;
    /**
     * Volatile because the spawner thread reads it to decide whether to continue.
     */
    public volatile boolean running = false;

    public StarView(Context context) {
        super(context);
        loadParticleBitmap();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadParticleBitmap();
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadParticleBitmap();
    }

    private void loadParticleBitmap() {
        particleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.particle);
    }

    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // Iterates over a snapshot, so removals inside the loop are safe and particles the spawner
        // adds meanwhile appear from the next frame.
        for (StarState p : new ArrayList<StarState>(particles)) {
            if (p != null) {
                // Coming within 5 px of the target's row or column anywhere removes the particle.
                // Example: in a view 1000 px high the target row is 600, so a particle at y 597 is
                // removed.
                if (Math.abs(p.y - viewHeight * yRatio) <= 5 || Math.abs(p.x - viewWidth * xRatio) <= 5) {
                    particles.remove(p);
                } else {
                    int index = particles.indexOf(p);
                    // Positions advance one step per frame, so a step is measured in pixels per
                    // frame.
                    p.y += p.stepY;
                    p.x += p.stepX;
                    particles.set(index, p);
                    Matrix m = new Matrix();
                    // Scales the bitmap to 2 * size px on each side, so size 10 draws 20x20,
                    // offset by 10 px.
                    m.setScale(p.size / particleBitmap.getWidth() * 2.0f, p.size / particleBitmap.getHeight() * 2.0f);
                    m.postTranslate(p.x + 10.0f, p.y + 10.0f);
                    canvas.drawBitmap(particleBitmap, m, paint);
                }
            }
        }
        // Requests the next frame unconditionally before start is called. After that, frames stop
        // once the list is empty.
        if (!running) {
            invalidate();
        } else if (particles.size() > 0) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the bitmap that onDetachedFromWindow recycled.
        if (particleBitmap == null) {
            loadParticleBitmap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (particleBitmap != null && !particleBitmap.isRecycled()) {
            particleBitmap.recycle();
            particleBitmap = null;
        }
        System.gc();
    }

    /**
     * Setting running ends the spawner after its current pass and lets the redraw loop stop once
     * the particles are gone. clear=true drops the particles in flight, but a spawner in the
     * middle of a pass may still add one particle to the new list.
     */
    public final void start(final boolean clear) {
        running = true;
        if (clear) {
            particles = Collections.synchronizedList(new ArrayList());
        }
    }

    /**
     * Must be started by the caller. Because the loop is do-while, the body runs at least once
     * even if running is already true. screenWidth scales particle sizes and speeds relative to a
     * 720 px screen.
     */
    public static final class StarSpawner extends Thread {
        final StarView starView;
        final int screenWidth;

        public StarSpawner(final StarView starView, final int screenWidth) {
            super();
            this.starView = starView;
            this.screenWidth = screenWidth;
        }

        @Override
        public final void run() {
            do {
                try {
                    // Waits 0, 200 or 400 ms between particles.
                    Thread.sleep(this.starView.random.nextInt(3) * 200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                StarState particle = new StarState(this.starView);

                // retry until the scaled size is non-zero
                int size;
                // nextInt(30) gives 0 to 29, which is then scaled. Example: at a screen width of
                // 1080, a draw of 7 gives 10.5, truncated to 10. At 720 the size ranges from 1 to
                // 29.
                for (size = (int) (this.starView.random.nextInt(30) * (this.screenWidth / 720.0)); size == 0;
                        size = (int) (this.starView.random.nextInt(30) * (this.screenWidth / 720.0))) {
                }
                particle.size = size;

                float width = this.starView.viewWidth;
                float x = this.starView.random.nextFloat() * width;
                particle.x = x;
                // y lies between 5% and 95% of the view height.
                float spreadY = this.starView.viewHeight * this.starView.random.nextFloat() * 0.9f;
                float y = this.starView.viewHeight * 0.05f + spreadY;
                particle.y = y;

                // retry until the speed is at least 1
                float speed;
                // Redraws until the value falls in [1, 3).
                for (speed = this.starView.random.nextFloat() * 3.0f; speed < 1.0f;
                        speed = this.starView.random.nextFloat() * 3.0f) {
                }

                float offsetX = x - this.starView.viewWidth * this.starView.xRatio;
                float offsetY = y - this.starView.viewHeight * this.starView.yRatio;
                // With r = offsetX / offsetY, the magnitude of stepY is speed / sqrt(r² + 1), and
                // stepX = r × stepY, so the step has length speed (times the screen scale) and
                // points at the target. Example at 720 px: an offset of (30, 40) with speed 2
                // gives r = 0.75 and stepY = 2 / 1.25 = 1.6. That is negated to -1.6 because
                // offsetY is positive, and stepX is -1.2, giving a step of length 2.
                float stepY = (float) (speed / Math.sqrt(offsetX / offsetY * offsetX / offsetY + 1.0f)
                        * (this.screenWidth / 720.0));
                if (offsetY >= 0.0f) {
                    stepY = -stepY;
                }

                particle.stepX = offsetX / offsetY * stepY;
                particle.stepY = stepY;
                // Caps the list at 40. When it is full the new particle is discarded and spawning
                // goes on.
                if (this.starView.particles.size() < 40) {
                    this.starView.particles.add(particle);
                }
            } while (!this.starView.running);
        }
    }
}
