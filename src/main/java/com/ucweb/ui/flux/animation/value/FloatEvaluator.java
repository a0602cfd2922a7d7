package com.ucweb.ui.flux.animation.value;

/** Linear float between the endpoints; any Number is taken, unset endpoints are 0. */
public final class FloatEvaluator extends ValueEvaluator {
    private static final Float ZERO = 0f;

    @Override
    public Object evaluate(float fraction) {
        final float start = ((Number) getStartValue()).floatValue();
        return start + (((Number) getEndValue()).floatValue() - start) * fraction;
    }

    @Override
    public int evaluateInt(float fraction) {
        return Math.round((Float) evaluate(fraction));
    }

    @Override
    public Object getDefaultValue() {
        return ZERO;
    }
}
