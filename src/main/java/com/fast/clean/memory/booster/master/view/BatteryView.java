/*
 * Draws a battery from layered bitmaps, with an energy fill whose height follows a level from 0 to
 * 1. onSizeChanged fits the base bitmap into the view, keeping its aspect ratio and centering it,
 * and then updateLayout derives the fill rectangle and the energy-surface matrix from the level.
 * onDraw stacks, in order: base glow, masked fill, energy surface, glass glows and glass.
 * setMyLevel passes its value through a curve, while setLevel sets the drawn level directly.
 * Bitmaps are recycled on detach and decoded again on attach.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.BitmapLoader;

public class BatteryView extends View {

    private Bitmap batteryBase;
    private Bitmap batteryGlass;
    private Bitmap energyBitmap;
    private Bitmap energyMask;
    private Bitmap glassGlow;
    private Bitmap energy1Mask;
    private Bitmap glassGlow1;
    private Bitmap baseGlow;
    private int baseWidth;
    private int baseHeight;

    private double fillWidth;
    private double fillHeight;
    /**
     * level is the fill level actually drawn. myLevel is the input that setMyLevel maps onto it.
     */
    private float level = 0.5f;
    private float myLevel = 0.5f;
    private float fillX;
    private float fillY;

    private float scale;
    private float offsetX;
    private float offsetY;
    private float energyWidth;
    private float energyHeight;

    private float energyScaleX;
    private float energyScaleY;

    private float energyX;
    private float energyY;

    private Paint maskPaint;

    private Paint fillPaint;
    private Paint bitmapPaint;

    private Matrix baseMatrix;
    private Matrix fillMatrix;
    private Matrix maskMatrix;
    private Matrix glowMatrix;

    private boolean unusedFlag = false;
    private float unusedValue = 0.0f;
    /**
     * Starts at 0, which matches no color case, so the first setEnergyColor call always loads a
     * bitmap.
     */
    private int colorIndex = 0;
    /**
     * Alpha from 0 to 255, used only for the three glow layers.
     */
    private int glowAlpha = 255;

    public BatteryView(Context context) {
        super(context);
        initBitmaps(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps(context);
    }

    /**
     * Called from every constructor and from onAttachedToWindow. It resets the color to red and
     * the level to the curve of myLevel. baseWidth is read straight away, so the base bitmap must
     * decode.
     */
    private void initBitmaps(Context context) {
        maskPaint = new Paint(); 
        maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        baseMatrix = new Matrix();
        bitmapPaint = new Paint();
        fillMatrix = new Matrix();
        maskMatrix = new Matrix();
        glowMatrix = new Matrix();
        fillPaint = new Paint();

        batteryBase = BitmapLoader.decodeBitmap(context, R.drawable.battery_base_2);
        batteryGlass = BitmapLoader.decodeBitmap(context, R.drawable.battery_glass);
        energyMask = BitmapLoader.decodeBitmap(context, R.drawable.energy_mask);
        energy1Mask = BitmapLoader.decodeBitmap(context, R.drawable.energy_1_mask);
        glassGlow = BitmapLoader.decodeBitmap(context, R.drawable.battery_glass_glow);
        baseGlow = BitmapLoader.decodeBitmap(context, R.drawable.battery_base_glow);
        glassGlow1 = BitmapLoader.decodeBitmap(context, R.drawable.battery_glass_glow_1);

        baseWidth = batteryBase.getWidth();
        baseHeight = batteryBase.getHeight();

        setEnergyColor(1, context);

        // With the default myLevel of 0.5: 0.738 × 0.5 + 0.262 × 0.25 = 0.4345.
        level = (float) ((0.738d * myLevel) + (0.262d * myLevel * myLevel));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            // Adds anti-alias and bitmap filtering to every draw.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            bitmapPaint.setAlpha(glowAlpha);
            canvas.drawBitmap(baseGlow, baseMatrix, bitmapPaint);
            bitmapPaint.setAlpha(255);

            // Offscreen layer so the two mask passes cut only the fill, not the glow already
            // drawn.
            int saveCount = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // Draws a plain fill rectangle in the translucent color from setEnergyColor. The two
            // mask passes then shape it.
            canvas.drawRect(fillX, fillY, fillX + ((float) fillWidth), fillY + ((float) fillHeight), fillPaint);

            maskPaint.setARGB(255, 0, 0, 0);
            // DST_OUT removes the fill wherever energy1Mask is opaque. That mask is placed with
            // fillMatrix, so the cut follows the energy surface.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            canvas.drawBitmap(energy1Mask, fillMatrix, maskPaint);

            // DST_IN keeps only the part of the fill inside energyMask, which is placed like the
            // battery base.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawBitmap(energyMask, baseMatrix, maskPaint);
            // Merges the masked fill onto the canvas. After this, modes draw normally again.
            canvas.restoreToCount(saveCount);
            // The energy surface sits over the top edge of the fill, drawn after the layer so no
            // mask cuts it.
            canvas.drawBitmap(energyBitmap, fillMatrix, bitmapPaint);

            bitmapPaint.setAlpha(glowAlpha);
            canvas.drawBitmap(glassGlow1, baseMatrix, bitmapPaint);
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(batteryGlass, baseMatrix, bitmapPaint);

            bitmapPaint.setAlpha(glowAlpha);
            canvas.drawBitmap(glassGlow, glowMatrix, bitmapPaint);
        }
    }

    /**
     * Reloads the bitmaps that onDetachedFromWindow dropped, keeping the drawn level and the energy
     * color.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (batteryBase == null) {
            // initBitmaps would reset the level and set the color to red, so both are saved first
            // and restored afterwards.
            float drawnLevel = level;
            int color = colorIndex;
            initBitmaps(getContext());
            setEnergyColor(color, getContext());
            level = drawnLevel;
            // initBitmaps made new matrices: places them again at the current size
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    /**
     * Recycles and drops every bitmap when the view leaves the window; onAttachedToWindow loads
     * them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each bitmap is nulled after being recycled. onAttachedToWindow reloads only when
        // batteryBase is null.
        if (batteryBase != null && !batteryBase.isRecycled()) {
            batteryBase.recycle();
            batteryBase = null;
        }
        if (batteryGlass != null && !batteryGlass.isRecycled()) {
            batteryGlass.recycle();
            batteryGlass = null;
        }
        if (energyBitmap != null && !energyBitmap.isRecycled()) {
            energyBitmap.recycle();
            energyBitmap = null;
        }
        if (energyMask != null && !energyMask.isRecycled()) {
            energyMask.recycle();
            energyMask = null;
        }
        if (glassGlow != null && !glassGlow.isRecycled()) {
            glassGlow.recycle();
            glassGlow = null;
        }
        if (energy1Mask != null && !energy1Mask.isRecycled()) {
            energy1Mask.recycle();
            energy1Mask = null;
        }
        if (glassGlow1 != null && !glassGlow1.isRecycled()) {
            glassGlow1.recycle();
            glassGlow1 = null;
        }
        if (baseGlow != null && !baseGlow.isRecycled()) {
            baseGlow.recycle();
            baseGlow = null;
        }
        System.gc();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Scales the base bitmap to fit inside the view. For example, a 100×200 base in a 300×900
        // view: 3 > 2, so scale = 300 / 100 = 3, offsetX = 0, offsetY = (900 − 600) / 2 = 150.
        if ((((float) getHeight()) / ((float) getWidth())) > (((float) baseHeight) / ((float) baseWidth))) {
            scale = ((float) getWidth()) / ((float) baseWidth);
        } else {
            scale = ((float) getHeight()) / ((float) baseHeight);
        }
        this.offsetX = (((float) getWidth()) - (((float) baseWidth) * scale)) / 2.0f;
        this.offsetY = (((float) getHeight()) - (((float) baseHeight) * scale)) / 2.0f;

        // Fill width and fillX are fixed fractions of the scaled base width, so they do not depend
        // on the level.
        this.fillWidth = (((double) baseWidth) * 0.5166666666666667d) * ((double) scale);

        this.fillX = (float) ((((double) baseWidth) * 0.24166666666666667d) * ((double) scale) + this.offsetX);
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate(offsetX, offsetY);

        // The glass glow uses the same scale as the base, with its own offset from the base's
        // origin.
        float x = (float) ((((double) baseWidth) * 0.255d) * ((double) scale) + this.offsetX);
        float y = (float) ((((double) baseHeight) * 0.052478134110787174d) * ((double) scale) + this.offsetY);
        glowMatrix.setScale(scale, scale);
        glowMatrix.postTranslate(x, y);

        // Applies the parts that depend on the level at the new size.
        updateLayout(level);
    }

    /**
     * Needs energyBitmap loaded; it is null between detach and reattach. The bottom of the fill
     * stays fixed, since fillY + fillHeight always equals 556/686 of the scaled base height. The
     * top rises from 486/686 at level 0 to 105/686 at level 1.
     */
    private void updateLayout(float level) {
        fillHeight = (((double) (70.0f + (381.0f * level))) / 686.0d) * ((double) baseHeight) * ((double) scale);
        fillY = (float) ((((double) (105.0f + (381.0f * (1.0f - level)))) / 686.0d) * ((double) baseHeight) * ((double) this.scale) + this.offsetY);
        // As the level rises, the surface widens and flattens. At level 1 the scales are 1.34 ×
        // scale across and 0.644 × scale down.
        energyScaleX = (float) ((1.0d + (0.34d * ((double) level))) * ((double) scale));
        energyScaleY = (float) ((1.0d - (0.356d * ((double) level))) * ((double) scale));
        energyWidth = ((float) energyBitmap.getWidth()) * energyScaleX;
        energyHeight = ((float) energyBitmap.getHeight()) * energyScaleY;
        // Subtracts half the extra width so the widened surface stays centered where the unscaled
        // one would sit. energyY then centers it on the top edge of the fill.
        energyX = (float) ((((double) baseWidth) * 0.31d) * ((double) scale) + this.offsetX - (energyWidth - ((float) energyBitmap.getWidth()) * scale) / 2.0d);
        energyY = this.fillY - (energyHeight / 2.0f);

        fillMatrix.setScale(energyScaleX, energyScaleY);
        fillMatrix.postTranslate(energyX, energyY);
    }

    // Maps the given level through a curve before applying it as the fill level
    public void setMyLevel(float level) {
        // The curve gives 0 for 0 and 1 for 1, and stays below its input in between. For example,
        // 0.5 maps to 0.4345.
        if (myLevel != level) {
            myLevel = level;
            this.level = (float) (0.738d * myLevel + 0.262d * myLevel * myLevel);

            updateLayout(this.level);
            invalidate();
        }
    }

    public float getMyLevel() {
        return myLevel;
    }

    /**
     * Skips the curve and leaves myLevel unchanged, so getMyLevel no longer matches what is drawn.
     */
    public void setLevel(float fillLevel) {
        if (level != fillLevel) {
            level = fillLevel;
            updateLayout(level);
            invalidate();
        }
    }

    public float getLevel() {
        return level;
    }

    public int getGlowAlpha() {
        return glowAlpha;
    }

    /**
     * Only redraws when the value changes. Paint.setAlpha takes values from 0 to 255.
     */
    public void setGlowAlpha(int glow) {
        if (glowAlpha != glow) {
            glowAlpha = glow;
            invalidate();
        }
    }

    /**
     * Colors 1 to 4 load the red, orange, yellow or green surface and set a fill at alpha 191 of
     * 255. It reloads when the color changes or the bitmap is missing or recycled. Any other value
     * is stored but keeps the current bitmap, even a null one.
     */
    public final void setEnergyColor(int color, Context context) {
        if (colorIndex != color || energyBitmap == null || energyBitmap.isRecycled()) {
            colorIndex = color;
            switch (colorIndex) {
                case 1:
                    if (energyBitmap != null && !energyBitmap.isRecycled()) {
                        energyBitmap.recycle();
                    }
                    energyBitmap = BitmapLoader.decodeBitmap(context, R.drawable.energy_1_red);
                    fillPaint.setARGB(191, 241, 72, 26);
                    break;
                case 2:
                    if (energyBitmap != null && !energyBitmap.isRecycled()) {
                        energyBitmap.recycle();
                    }
                    energyBitmap = BitmapLoader.decodeBitmap(context, R.drawable.energy_1_orange);
                    fillPaint.setARGB(191, 236, 169, 0);
                    break;
                case 3:
                    if (energyBitmap != null && !energyBitmap.isRecycled()) {
                        energyBitmap.recycle();
                    }
                    energyBitmap = BitmapLoader.decodeBitmap(context, R.drawable.energy_1_yellow);
                    fillPaint.setARGB(191, 235, 240, 7);
                    break;
                case 4:
                    if (energyBitmap != null && !energyBitmap.isRecycled()) {
                        energyBitmap.recycle();
                    }
                    energyBitmap = BitmapLoader.decodeBitmap(context, R.drawable.energy_1_green);
                    fillPaint.setARGB(191, 0, 192, 36);
                    break;
                default:
                    break;
            }
            invalidate();
        }
    }
}
