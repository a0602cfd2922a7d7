package com.ucweb.ui.flux.animation.value;

import com.ucweb.ui.flux.animation.evaluator.Evaluator;

/**
 * Turns an interpolated fraction into a value between a start and an end value. An endpoint that
 * was never set reads as the default value.
 */
public abstract class ValueEvaluator extends Evaluator {
    protected Object startValue;
    protected Object endValue;

    public abstract Object evaluate(float fraction);

    public abstract int evaluateInt(float fraction);

    public abstract Object getDefaultValue();

    public void setStartValue(Object value) {
        startValue = value;
    }

    public void setEndValue(Object value) {
        endValue = value;
    }

    @Override
    public final Object getStartValue() {
        return startValue != null ? startValue : getDefaultValue();
    }

    @Override
    public final Object getEndValue() {
        return endValue != null ? endValue : getDefaultValue();
    }
}
