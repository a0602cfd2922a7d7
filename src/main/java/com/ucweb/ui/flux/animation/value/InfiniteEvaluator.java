package com.ucweb.ui.flux.animation.value;

/** For animators that only tick: the value is the fraction itself and endpoints are ignored. */
public final class InfiniteEvaluator extends ValueEvaluator {
    public static final InfiniteEvaluator INSTANCE = new InfiniteEvaluator();

    private InfiniteEvaluator() {
    }

    @Override
    public Object evaluate(float fraction) {
        return fraction;
    }

    @Override
    public int evaluateInt(float fraction) {
        return (int) fraction;
    }

    @Override
    public Object getDefaultValue() {
        return 0f;
    }

    @Override
    public void setStartValue(Object value) {
    }

    @Override
    public void setEndValue(Object value) {
    }
}
