package com.ucweb.ui.flux.animation.interpolator;

public final class BounceInterpolator extends BaseInterpolator {
    BounceInterpolator() { }

    @Override
    public final float getInterpolation(float l) {
        // Input is scaled so four parabolas of coefficient 8 fit. An input of 1 returns about
        // 1.00005.
        l = l * 1.1226f;
        if (l < 0.3535f) {
            return l * l * 8;
        } else if (l < 0.7408f) {
            l = l - 0.54719f;
            return l * l * 8 + 0.7f;
        } else if (l < 0.9644f) {
            l = l - 0.8526f;
            return l * l * 8 + 0.9f;
        } else {
            l = l - 1.0435f;
            return l * l * 8 + 0.95f;
        }
    }
}
