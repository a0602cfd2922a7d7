/*
 * Identity easing: the output equals the input, so progress passes through unchanged.
 */
package com.ucweb.ui.flux.animation.interpolator;

public final class LinearInterpolator2 extends BaseInterpolator {
    LinearInterpolator2() { }

    @Override
    public final float getInterpolation(float input) {
        return input;
    }
}
