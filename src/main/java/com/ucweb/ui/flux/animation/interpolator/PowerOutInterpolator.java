/*
 * Ease-out curve 1−(1−t)^(2·factor) with inverse 1−(1−y)^(1/(2·factor)). A factor of exactly 1
 * uses a direct square and square root.
 */
package com.ucweb.ui.flux.animation.interpolator;

import android.util.FloatMath;

public final class PowerOutInterpolator extends BaseInterpolator {
    private final float factor;
    private final float power;

    public PowerOutInterpolator(float factor) {
        this.factor = factor;
        this.power = 2 * factor;
    }

    @Override
    public final float getInterpolation(final float t) {
        // Factor 1 example: t=0.5 gives 1 − 0.25 = 0.75, and the inverse maps 0.75 back to 0.5.
        return factor == 1 ? 1.0f - (1.0f - t) * (1.0f - t) : (float) (1 - Math.pow(1 - t, power));
    }

    @Override
    public final float getInverseInterpolation(final float current) {
        return factor == 1 ? 1 - FloatMath.sqrt(1 - current) : 1 - (float) Math.pow(1 - current, 1.0f / power);
    }
}
