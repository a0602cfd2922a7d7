/*
 * Hands out interpolators: three shared constants, plus power, power-out, in/out, anticipate and
 * overshoot curves memoised in one SparseArray. Each key packs a type tag in the top byte with the
 * parameters scaled by ten and truncated, so equal keys return the same shared instance.
 * interpolate chains an acceleration curve with the inverse of a deceleration curve.
 */
package com.ucweb.ui.flux.animation.interpolator;

import android.util.SparseArray;

public final class InterpolatorFactory {
    public static final BaseInterpolator LINEAR = new LinearInterpolator2();
    public static final BaseInterpolator BOUNCE = new BounceInterpolator();
    public static final BaseInterpolator SINE_IN_OUT = new SineInOutInterpolator();
    /**
     * Shared by every cached getter below; the tag byte of each key keeps the curve kinds apart.
     */
    private static final SparseArray<BaseInterpolator> cache = new SparseArray<>();

    public static BaseInterpolator getCachedInterpolator(final float power) {
        // Parameters are truncated to tenths: power 1.5 gives key 0x02000000 | 15, and 1.55 also
        // maps to 15, so it gets the 1.5 instance.
        final int hash = 0x02000000 | (int) (10 * power);
        BaseInterpolator interpolator = cache.get(hash);
        if (interpolator == null) {
            interpolator = new PowerInInterpolator(power);
            cache.append(hash, interpolator);
        }
        return interpolator;
    }

    public static BaseInterpolator getCachedPowerOut(float outFactor) {
        final int hash = 0x01000000 | (int) (10 * outFactor);
        BaseInterpolator interpolator = cache.get(hash);
        if (interpolator == null) {
            interpolator = new PowerOutInterpolator(outFactor);
            cache.append(hash, interpolator);
        }
        return interpolator;
    }

    /**
     * Get the default interpolator.
     *
     * @return default interpolator instance
     */
    public static BaseInterpolator getDefault() {
        // Resolves to the cached in/out curve with both factors 2, which gives exponent 4 on each
        // half.
        return getPowerInOut(2, 2);
    }

    /** Cached power in/out interpolator for the given in and out factors. */
    public static BaseInterpolator getPowerInOut(float limit, float maximumStartVelocity) {
        // The in factor sits from bit 12 upward and the out factor sits in the low bits. For (2,
        // 2) the key is 0x03000000 | 20<<12 | 20.
        final int hash = 0x03000000 | (int) (limit * 10) << 12 | (int) (maximumStartVelocity * 10);
        BaseInterpolator interpolator = cache.get(hash);
        if (interpolator == null) {
            interpolator = new PowerInOutInterpolator(limit, maximumStartVelocity);
            cache.append(hash, interpolator);
        }
        return interpolator;
    }

    public static BaseInterpolator getAnticipate() {
        // Fixed key: the first call builds the tension-1 anticipate curve, and later calls return
        // that same instance.
        int hash = 0x08000000 | 10;
        BaseInterpolator interpolator = cache.get(hash);
        if (interpolator == null) {
            interpolator = new AnticipateInterpolator((byte) 0);
            cache.append(hash, interpolator);
        }
        return interpolator;
    }

    public static BaseInterpolator getOvershoot() {
        // Fixed key: the first call builds the tension-0.7 overshoot curve and caches it.
        int hash = 0x09000000 | 7;
        BaseInterpolator interpolator = cache.get(hash);
        if (interpolator == null) {
            interpolator = new OvershootInterpolator((byte) 0);
            cache.append(hash, interpolator);
        }
        return interpolator;
    }

    /**
     * Applies the acceleration curve forward, then feeds the result through the inverse of the
     * deceleration curve. A null for either one skips that step, so two nulls return progress
     * unchanged. Example: PowerIn with factor 1 and no deceleration turns 0.5 into 0.25.
     */
    public static float interpolate(float progress, BaseInterpolator acceleration, BaseInterpolator deceleration) {
        if (acceleration != null) {
            progress = acceleration.getInterpolation(progress);
        }

        if (deceleration != null) {
            progress = deceleration.getInverseInterpolation(progress);
        }

        return progress;
    }
}
