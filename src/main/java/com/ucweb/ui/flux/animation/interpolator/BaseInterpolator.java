/*
 * Common base for the easing curves that adds an inverse mapping; by default the inverse returns
 * its input, so a curve that does not override it acts as identity when inverted.
 */
package com.ucweb.ui.flux.animation.interpolator;

import android.view.animation.Interpolator;

public abstract class BaseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return getInterpolation(input);
    }

    public float getInverseInterpolation(float input) {
        return input;
    }
}
