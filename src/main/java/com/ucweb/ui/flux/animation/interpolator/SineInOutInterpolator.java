/*
 * Cosine ease-in-out, cos((1+t)π)/2 + 0.5, running from 0 at t=0 to 1 at t=1. The inverse works
 * because acos(−cos(tπ)) = π − tπ, so 1 minus that over π returns t.
 */
package com.ucweb.ui.flux.animation.interpolator;

import android.util.FloatMath;

public final class SineInOutInterpolator extends BaseInterpolator {
    SineInOutInterpolator() { }

    @Override
    public final float getInterpolation(float input) {
        return FloatMath.cos((1 + input) * 3.1415927f) / 2 + 0.5f;
    }

    @Override
    public final float getInverseInterpolation(float current) {
        return 1 - (float) Math.acos((current - 0.5f) * 2) / 3.1415927f;
    }
}
