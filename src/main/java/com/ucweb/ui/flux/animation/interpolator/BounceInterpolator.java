/*
 * Bounce easing made of four parabolic arcs, each with curvature 8, whose floors rise through 0,
 * 0.7, 0.9 and 0.95 as time goes on.
 */
package com.ucweb.ui.flux.animation.interpolator;

public final class BounceInterpolator extends BaseInterpolator {
    BounceInterpolator() { }

    @Override
    public final float getInterpolation(float t) {
        // Input is stretched so that t=1 lands in the last arc: (1.1226 − 1.0435)² · 8 + 0.95 ≈
        // 1.0.
        t = t * 1.1226f;
        if (t < 0.3535f) {
            return t * t * 8;
        } else if (t < 0.7408f) {
            t = t - 0.54719f;
            return t * t * 8 + 0.7f;
        } else if (t < 0.9644f) {
            t = t - 0.8526f;
            return t * t * 8 + 0.9f;
        } else {
            t = t - 1.0435f;
            return t * t * 8 + 0.95f;
        }
    }
}
