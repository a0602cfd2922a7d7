/*
 * A NinePatchDrawable drawn at a fixed scale factor. Bounds are divided by the scale before they
 * are stored, and the canvas is multiplied by it while drawing. The drawn patch therefore fills
 * the requested rectangle, and intrinsic and minimum sizes are reported at the scaled size.
 */
package com.ucweb.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.FloatMath;

public final class ScaledNinePatchDrawable extends NinePatchDrawable {
    private final float scale;
    private String cacheKey;

    public ScaledNinePatchDrawable(final Bitmap bitmap, final byte[] chunk,
            final Rect padding, final float scale) {
        super(null, bitmap, chunk, padding, null);
        this.scale = scale;
        // Bitmap filtering is turned on when scaling, so that stretched pixels are sampled
        // smoothly.
        if (scale != 1.0f) {
            getPaint().setFilterBitmap(true);
        }
    }

    public final ScaledNinePatchDrawable asScaled() {
        return this;
    }

    @Override
    public final void draw(final Canvas canvas) {
        final float scale = this.scale;
        if (scale != 1.0f) {
            // The canvas is saved before scaling. The catch sits inside, so restore still runs
            // when the superclass draw throws.
            canvas.save();
            canvas.scale(scale, scale);
            try{
                super.draw(canvas);
            }
            catch(Exception ex){}
            canvas.restore();
        } else {
            try{
                super.draw(canvas);
            }
            catch(Exception ex){}
        }
    }

    @Override
    public final void setBounds(final int left, final int top, final int right,
            final int bottom) {
        final float scale = this.scale;
        if (scale != 1.0f) {
            // For example, at scale 1.5, bounds 0,0,100,50 are stored as 0,0,67,34. Drawing at 1.5
            // then covers at least the requested area.
            super.setBounds((int) FloatMath.floor(left / scale),
                    (int) FloatMath.floor(top / scale),
                    (int) FloatMath.ceil(right / scale),
                    (int) FloatMath.ceil(bottom / scale));
        } else {
            super.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public final int getIntrinsicWidth() {
        // For example, at scale 1.5, a 40-pixel patch reports 60.
        return (int) FloatMath.ceil(super.getIntrinsicWidth() * scale);
    }

    @Override
    public final int getIntrinsicHeight() {
        return (int) FloatMath.ceil(super.getIntrinsicHeight() * scale);
    }

    @Override
    public final int getMinimumHeight() {
        return (int) FloatMath.ceil(super.getMinimumHeight() * scale);
    }

    @Override
    public final int getMinimumWidth() {
        return (int) FloatMath.ceil(super.getMinimumWidth() * scale);
    }
}
