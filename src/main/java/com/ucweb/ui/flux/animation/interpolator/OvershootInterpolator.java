/*
 * Easing (t−1)²((k+1)(t−1)+k)+1 with tension k, which goes past 1 and settles back. At t=0 it
 * gives 1·(−(k+1)+k)+1 = 0, and at t=1 it gives 1.
 */
package com.ucweb.ui.flux.animation.interpolator;

public final class OvershootInterpolator extends BaseInterpolator {
    private final float tension;

    public OvershootInterpolator() {
        tension = 2.0f;
    }

    /**
     * This form always uses tension 0.7, whatever the byte is.
     */
    public OvershootInterpolator(byte variant) {
        tension = 0.7f;
    }

    @Override
    public final float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
