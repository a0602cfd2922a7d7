/*
 * Ease-in curve t^(2·factor) with its matching root as the inverse. A factor of exactly 1 uses a
 * plain square and square root instead of Math.pow.
 */
package com.ucweb.ui.flux.animation.interpolator;

import android.util.FloatMath;

public final class PowerInInterpolator extends BaseInterpolator {
    private final float factor;
    private final float power;

    PowerInInterpolator(float factor) {
        this.factor = factor;
        // The exponent is twice the factor. Factor 1.5 gives t³, so 0.5 maps to 0.125, and the
        // inverse maps 0.125 back to 0.5.
        this.power = 2 * factor;
    }

    @Override
    public final float getInterpolation(final float t) {
        return factor == 1 ? t * t : (float) Math.pow(t, power);
    }

    @Override
    public final float getInverseInterpolation(final float current) {
        return factor == 1 ? FloatMath.sqrt(current) : (float) Math.pow(current, 1.0f / power);
    }
}
