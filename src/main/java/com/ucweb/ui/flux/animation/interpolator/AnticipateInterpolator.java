/*
 * Easing curve t²((k+1)t − k) with tension k, which first dips below zero and then rises to 1 at
 * t=1.
 */
package com.ucweb.ui.flux.animation.interpolator;

public final class AnticipateInterpolator extends BaseInterpolator {
    private final float tension;

    AnticipateInterpolator() {
        tension = 2.0f;
    }

    /**
     * This form always uses tension 1, whatever the byte is; the no-argument form uses 2. With
     * tension 1, t=0.5 gives 0.25·(2·0.5 − 1) = 0.
     */
    public AnticipateInterpolator(byte variant) {
        tension = 1.0f;
    }

    @Override
    public final float getInterpolation(float run) {
        return run * run * ((tension + 1) * run - tension);
    }
}
