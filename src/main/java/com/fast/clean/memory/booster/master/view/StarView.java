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
 * Particles fly from random points toward the target (xRatio * width, yRatio * height). The fields
 * are used as follows: radius is y, velocityY is x, posY is the y step, velocityX is the x step
 * and posX is the size.
 */
public class StarView extends View {

    Bitmap particleBitmap;
    public List particles = Collections.synchronizedList(new ArrayList());
    int viewWidth;
    int viewHeight;
    Random random = new Random();
    public float yRatio = 0.6f;
    public float xRatio = 0.5f;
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
        // Iterates over a copy because particles are removed inside the loop and are added by the
        // producer thread.
        for (StarState p : new ArrayList<StarState>(particles)) {
            if (p != null) {
                // Drops a particle once it is within 5 px of the target on either axis.
                if (Math.abs(p.radius - viewHeight * yRatio) <= 5 || Math.abs(p.velocityY - viewWidth * xRatio) <= 5) {
                    particles.remove(p);
                } else {
                    int index = particles.indexOf(p);
                    p.radius += p.posY;
                    p.velocityY += p.velocityX;
                    particles.set(index, p);
                    Matrix m = new Matrix();
                    // Scales the bitmap to 2 * posX px on each side, so size 10 draws 20x20,
                    // offset by 10 px.
                    m.setScale(p.posX / particleBitmap.getWidth() * 2.0f, p.posX / particleBitmap.getHeight() * 2.0f);
                    m.postTranslate(p.velocityY + 10.0f, p.radius + 10.0f);
                    canvas.drawBitmap(particleBitmap, m, paint);
                }
            }
        }
        // Redraws every frame until start is called; after that, only while particles remain.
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
     * Setting running ends the producer loop after its current pass. Clearing swaps in a new list,
     * which later adds go to.
     */
    public final void start(final boolean clear) {
        running = true;
        if (clear) {
            particles = Collections.synchronizedList(new ArrayList());
        }
    }
}
