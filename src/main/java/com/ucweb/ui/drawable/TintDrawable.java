/*
 * Draws one path each frame, a rounded rectangle when corner radii exist and otherwise an oval,
 * filled with the current color and then optionally stroked. When a ColorStateList is set,
 * onStateChange swaps the fill color for the one matching the drawable state. setAlpha scales the
 * alpha of both fill and stroke instead of replacing it.
 */
package com.ucweb.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A plain shape: an oval filling the bounds, or a rounded rectangle once corners are given, with
 * a fill color (or a fill color list following the state) and an optional outline. A sweep angle
 * below 360 draws only that arc of the outline, clockwise from the top.
 */
public class TintDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private int color;
    private ColorStateList fillColors;
    private int strokeColor;
    private float strokeWidth;
    /**
     * 360 means the full outline; anything less draws an arc instead.
     */
    private float sweepAngle = 360;
    private float[] radii;
    private int alpha = 255;

    public TintDrawable() {
    }

    public TintDrawable(int color) {
        this.color = color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setFillColors(ColorStateList colors) {
        fillColors = colors;
        // Takes the color for the current state at once, so the new list shows before the next
        // state change.
        color = colors.getColorForState(getState(), colors.getDefaultColor());
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidateSelf();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidateSelf();
    }

    public void setSweepAngle(float angle) {
        sweepAngle = angle;
        invalidateSelf();
    }

    /** Radii x, y of the top-left, top-right, bottom-right and bottom-left corners. */
    public void setCornerRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
            float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        radii = new float[] {topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY,
                bottomLeftX, bottomLeftY};
        invalidateSelf();
    }

    /** The same radii for all four corners. */
    public void setCornerSize(float radiusX, float radiusY) {
        setCornerRadii(radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY);
    }

    @Override
    public void draw(Canvas canvas) {
        final float inset = strokeWidth / 2;
        rect.set(getBounds());
        // Half the stroke sits inside the bounds so the outline is not clipped, e.g. a 4-pixel
        // stroke insets the shape by 2.
        rect.inset(inset, inset);
        path.reset();
        if (radii != null) {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        } else {
            path.addOval(rect, Path.Direction.CW);
        }
        if (Color.alpha(color) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // The color's own alpha is scaled by the drawable alpha, e.g. 128 with setAlpha(128)
            // draws at 64.
            paint.setAlpha(Color.alpha(color) * alpha / 255);
            canvas.drawPath(path, paint);
        }
        // A stroke color of 0 or a width of 0 draws no outline.
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            paint.setAlpha(Color.alpha(strokeColor) * alpha / 255);
            if (sweepAngle < 360) {
                // -90 degrees is the top; the arc follows the oval inside rect even when corner
                // radii are set.
                canvas.drawArc(rect, -90, sweepAngle, false, paint);
            } else {
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    public boolean isStateful() {
        // Only a color list makes the drawable follow the view's state.
        return fillColors != null;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (fillColors == null) {
            return false;
        }
        final int next = fillColors.getColorForState(state, fillColors.getDefaultColor());
        // An unchanged color reports no change and skips the redraw.
        if (next == color) {
            return false;
        }
        color = next;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // One paint serves both fill and stroke, so the filter applies to both.
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
