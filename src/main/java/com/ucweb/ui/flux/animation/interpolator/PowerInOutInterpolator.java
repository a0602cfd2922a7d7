/*
 * Ease-in-out curve split at the midpoint. The first half is a power ease-in squeezed into [0,
 * 0.5], and the second half is a power ease-out squeezed into [0.5, 1]; their exponents are twice
 * the in and out factors. getInverseInterpolation undoes each half with the matching root and
 * splits on the output at 0.5, which works because each half fills only its own half of the range.
 * A factor of exactly 1 uses multiplication and square root instead of Math.pow.
 */
package com.ucweb.ui.flux.animation.interpolator;

import android.util.FloatMath;

public final class PowerInOutInterpolator extends BaseInterpolator {
    private final float inFactor;
    private final float outFactor;
    private final float inPower;
    private final float outPower;

    PowerInOutInterpolator(float inFactor, float outFactor) {
        this.inFactor = inFactor;
        this.outFactor = outFactor;
        this.inPower = 2 * inFactor;
        this.outPower = 2 * outFactor;
    }

    @Override
    public final float getInterpolation(float run) {
        if (run < 0.5f) {
            // Rescales the first half to [0, 1]. With inPower 4, run 0.25 becomes 0.5, then 0.5^4
            // = 0.0625, which is halved to 0.03125.
            run = run * 2.0f;
            if (inFactor == 1) {
                run *= run;
            } else {
                run = (float) Math.pow(run, inPower);
            }
            return run / 2;
        } else {
            // Rescales the second half. With outPower 2, run 0.75 becomes 0.5, eases to 1 − 0.25 =
            // 0.75, and is returned as 0.5 + 0.375 = 0.875.
            run = (run - 0.5f) * 2.0f;
            if (outFactor == 1) {
                run = 1 - (1 - run) * (1 - run);
            } else {
                run = (float) (1 - Math.pow(1 - run, outPower));
            }
            return 0.5f + run / 2;
        }
    }

    @Override
    public final float getInverseInterpolation(float current) {
        // Splitting on the output at 0.5 matches the forward curve, since run 0.5 falls in the
        // second branch and maps to exactly 0.5.
        if (current < 0.5f) {
            current = current * 2.0f;
            if (inFactor == 1) {
                current = FloatMath.sqrt(current);
            } else {
                current = (float) Math.pow(current, 1.0f / inPower);
            }
            return current / 2;
        } else {
            current = (current - 0.5f) * 2.0f;
            if (outFactor == 1) {
                current = 1 - FloatMath.sqrt(1 - current);
            } else {
                current = 1 - (float) Math.pow(1 - current, 1.0f / outPower);
            }
            return 0.5f + current / 2;
        }
    }
}
