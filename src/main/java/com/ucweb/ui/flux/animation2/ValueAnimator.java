/*
 * Turns animation progress into a value. Progress passes through the interpolator, and the
 * resulting fraction goes to a ValueEvaluator, which yields an Object or an int. The static
 * factories pair a new animator with an infinite, float or ARGB evaluator. Start and end values
 * are stored in the evaluator, and each change prompts a scheduler update; duration and
 * interpolator changes report the old value to AnimationScheduler. Short fluent methods such as
 * begin, hold and duration do the calls, and each Animation2 override forwards to one of them, so
 * either name returns this animator.
 */
package com.ucweb.ui.flux.animation2;

import com.ucweb.ui.flux.animation.interpolator.BaseInterpolator;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.flux.animation.value.ArgbEvaluator;
import com.ucweb.ui.flux.animation.value.FloatEvaluator;
import com.ucweb.ui.flux.animation.value.InfiniteEvaluator;
import com.ucweb.ui.flux.animation.value.ValueEvaluator;

public class ValueAnimator extends Animation2 {
    /**
     * Set by a factory method or setEvaluator. The value methods need it to be non-null.
     */
    protected ValueEvaluator evaluator;

    ValueAnimator() {
        // Linear by default, so the fraction equals raw progress until another interpolator is
        // applied.
        interpolator = InterpolatorFactory.LINEAR;
    }

    public final Object getValue() {
        // With the linear default and progress 0.25, the evaluator is asked for fraction 0.25.
        return evaluator.evaluate(getFraction());
    }

    public final int getIntValue() {
        return evaluator.evaluateInt(getFraction());
    }

    /**
     * Reads the progress field kept by the base class and passes it through the single
     * interpolator field.
     */
    private float getFraction() {
        return interpolator.getInterpolation(progress);
    }

    public final Object getDefaultValue() {
        return evaluator.getDefaultValue();
    }

    @Override protected void onStart() {
        // A duration of -1 means none was set, and starting then throws instead of running.
        if (duration == -1) {
            throw new RuntimeException("Don't forget to set duration before start");
        }

        super.onStart();
    }

    public static ValueAnimator ofInfinite() {
        ValueAnimator animator = new ValueAnimator();
        animator.evaluator = InfiniteEvaluator.INSTANCE;
        // Repeat count Integer.MAX_VALUE keeps it repeating. No duration is set here, so one must
        // still be given before start.
        return animator.repeat(Integer.MAX_VALUE);
    }

    public static ValueAnimator ofFloat() {
        ValueAnimator animator = new ValueAnimator();
        // Each call gets its own evaluator, unlike the single shared infinite one.
        animator.evaluator = new FloatEvaluator();
        return animator;
    }

    public static ValueAnimator ofArgb() {
        ValueAnimator animator = new ValueAnimator();
        animator.evaluator = new ArgbEvaluator();
        return animator;
    }

    @Override
    protected final void applyDuration(int duration, boolean recycle) {
        // The old duration is read before super overwrites it, then passed to the scheduler along
        // with this animator.
        final int old = this.duration;

        super.applyDuration(duration, recycle);

        AnimationScheduler.notifyChanged(this, 2, old);
    }

    @Override
    protected final void applyInterpolator(BaseInterpolator i, boolean isRecycle) {
        // Same pattern as applyDuration: the previous interpolator goes to the scheduler after the
        // new one is applied.
        final BaseInterpolator old = interpolator;

        super.applyInterpolator(i, isRecycle);

        AnimationScheduler.notifyInterpolatorChanged(this, old);
    }

    /**
     * Each change to the evaluator's values is followed by a scheduler update.
     */
    public ValueAnimator setStartValue(Object startValue) {
        evaluator.setStartValue(startValue);
        AnimationScheduler.update(this);
        return this;
    }

    public ValueAnimator setEndValue(Object endValue) {
        evaluator.setEndValue(endValue);
        AnimationScheduler.update(this);
        return this;
    }

    /**
     * Swaps the evaluator without notifying the scheduler, unlike setStartValue and setEndValue.
     */
    protected final ValueAnimator setEvaluator(ValueEvaluator newEvaluator) {
        evaluator = newEvaluator;
        return this;
    }

    protected ValueAnimator copyInto(Animation2 animator) {
        ValueAnimator instance = (ValueAnimator) animator;
        // Only the reference is assigned, so a copy shares this evaluator object, and later start
        // or end value changes show on both. The base fields are copied after.
        instance.evaluator = evaluator;
        super.copyTo(animator);
        return instance;
    }

    public ValueAnimator duplicate() {
        // Builds a plain ValueAnimator target and fills it through copyInto.
        return copyInto(new ValueAnimator());
    }

    public ValueAnimator begin() {
        // Does the actual start; the start() override forwards here.
        super.start();
        return this;
    }

    public ValueAnimator asyncMode(boolean asyncMode) {
        super.setAsyncMode(asyncMode);
        return this;
    }

    public ValueAnimator stop() {
        super.cancel();
        return this;
    }

    public ValueAnimator listenerHardAttach(boolean isListenerHardAttach) {
        super.setListenerHardAttach(isListenerHardAttach);
        return this;
    }

    public ValueAnimator hold() {
        super.pause();
        return this;
    }

    public ValueAnimator launchDelay(int launchDelay) {
        super.setLaunchDelay(launchDelay);
        return this;
    }

    public ValueAnimator factor(float factor) {
        super.setFactor(factor);
        return this;
    }

    public ValueAnimator proceed() {
        super.resume();
        return this;
    }

    public ValueAnimator jumpToStart(boolean jumpToStart) {
        super.setJumpToStart(jumpToStart);
        return this;
    }

    public ValueAnimator priority(int priority) {
        super.setPriority(priority);
        return this;
    }

    public ValueAnimator duration(int duration) {
        super.setDuration(duration);
        return this;
    }

    public ValueAnimator repeat(int repeatCount) {
        super.setRepeatCount(repeatCount);
        return this;
    }

    @Override
    public final Animation2 copy() {
        // Routes through duplicate.
        return duplicate();
    }

    public ValueAnimator forceExclusive(boolean forceExclusive) {
        super.setForceExclusive(forceExclusive);
        return this;
    }

    public ValueAnimator listener(AnimatorListener listener) {
        super.setListener(listener);
        return this;
    }

    public ValueAnimator additionalListener(AnimatorListener listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    protected final Animation2 copyTo(Animation2 animation) {
        return copyInto(animation);
    }

    /**
     * Each override from here on forwards to its short-named twin, so both call styles reach the
     * same super method.
     */
    @Override
    public final Animation2 setFactor(float factor) {
        return factor(factor);
    }

    @Override
    public final Animation2 setListener(AnimatorListener listener) {
        return listener(listener);
    }

    @Override
    public final Animation2 addListener(AnimatorListener listener) {
        return additionalListener(listener);
    }

    @Override
    public final Animation2 start() {
        return begin();
    }

    @Override
    public final Animation2 setAsyncMode(boolean asyncMode) {
        return asyncMode(asyncMode);
    }

    @Override
    public final Animation2 cancel() {
        return stop();
    }

    @Override
    public final Animation2 setListenerHardAttach(boolean isListenerHardAttach) {
        return listenerHardAttach(isListenerHardAttach);
    }

    @Override
    public final Animation2 pause() {
        return hold();
    }

    @Override
    public final Animation2 setLaunchDelay(int launchDelay) {
        return launchDelay(launchDelay);
    }

    @Override
    public final Animation2 resume() {
        return proceed();
    }

    @Override
    public final Animation2 setJumpToStart(boolean jumpToStart) {
        return jumpToStart(jumpToStart);
    }

    @Override
    public final Animation2 setDuration(int duration) {
        return duration(duration);
    }

    @Override
    public final Animation2 setPriority(int newPriority) {
        return priority(newPriority);
    }

    @Override
    public final Animation2 setRepeatCount(int repeatCount) {
        return repeat(repeatCount);
    }

    @Override
    public final Animation2 setForceExclusive(boolean forceExclusive) {
        return forceExclusive(forceExclusive);
    }
}
