/*
 * Interpolates a color channel by channel, so alpha, red, green and blue each move in a straight
 * line from start to end.
 */
package com.ucweb.ui.flux.animation.value;

/** Blends each of the four 8-bit channels of two ARGB colors; unset endpoints are 0. */
public final class ArgbEvaluator extends ValueEvaluator {
    private static final Integer ZERO = 0;

    @Override
    public Object evaluate(float fraction) {
        return evaluateInt(fraction);
    }

    @Override
    public int evaluateInt(float fraction) {
        final int start = ((Number) getStartValue()).intValue();
        final int end = ((Number) getEndValue()).intValue();
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            final int a = (start >>> shift) & 0xff;
            final int b = (end >>> shift) & 0xff;
            // Each byte is unpacked unsigned and rounded, e.g. 0x00 to 0xFF at 0.5 gives 0 +
            // round(127.5) = 128, or 0x80.
            result |= (a + Math.round((b - a) * fraction)) << shift;
        }
        return result;
    }

    @Override
    public Object getDefaultValue() {
        return ZERO;
    }
}
