/*
 * Applies a float value from the base animator to a set of views. update reads the current value
 * and writes it to each View target through apply, which maps the property code to a setter.
 * setFraction sets progress directly and applies it at once, so a view can be placed mid-course
 * without the scheduler.
 */
package com.ucweb.ui.flux.animation2;

import android.view.View;
import android.view.ViewGroup;

import com.ucweb.ui.flux.animation.value.FloatEvaluator;

/**
 * Animates one property of its target views between a start and an end value (unset ends are 0).
 * Properties: 1 translation x, 2 translation y, 3 / 4 translation x of the first / second target
 * only (a scene pair: lower view, upper view), 6 alpha, 9 rotation, 12 scale, 101 layout height.
 */
public final class AnimatorFactory extends ValueAnimator {
    private int property;
    private Object[] targets;

    private AnimatorFactory(int property, Object[] targets) {
        evaluator = new FloatEvaluator();
        this.property = property;
        this.targets = targets;
    }

    public static AnimatorFactory create(int property, Object... targets) {
        return new AnimatorFactory(property, targets);
    }

    public AnimatorFactory setProperty(int property) {
        this.property = property;
        return this;
    }

    @Override
    public AnimatorFactory setStartValue(Object startValue) {
        super.setStartValue(startValue);
        return this;
    }

    @Override
    public AnimatorFactory setEndValue(Object endValue) {
        super.setEndValue(endValue);
        return this;
    }

    /** Shows the animation at a fraction of its course without running it. */
    public AnimatorFactory setFraction(float fraction) {
        progress = fraction;
        update();
        return this;
    }

    @Override
    public Animation2 setValues(Object... values) {
        targets = values;
        return this;
    }

    @Override
    protected void update() {
        final float value = (Float) getValue();
        for (int i = 0; i < targets.length; i++) {
            // Codes 3 and 4 pick one target by index, the code minus 3, so code 4 touches only
            // targets[1]; every other code touches each View target, and non-View targets are
            // skipped.
            if (targets[i] instanceof View && (property != 3 && property != 4 || property - 3 == i)) {
                apply((View) targets[i], value);
            }
        }
    }

    private void apply(View view, float value) {
        switch (property) {
            case 1:
            case 3:
            case 4:
                view.setTranslationX(value);
                break;
            case 2:
                view.setTranslationY(value);
                break;
            case 6:
                view.setAlpha(value);
                break;
            case 9:
                view.setRotation(value);
                break;
            case 12:
                view.setScaleX(value);
                view.setScaleY(value);
                break;
            case 101:
                final ViewGroup.LayoutParams params = view.getLayoutParams();
                // Rounds and compares first, so an unchanged height requests no layout pass: 99.6
                // becomes 100, and a view already 100 high is left alone; a view without layout
                // params is skipped.
                if (params != null && params.height != Math.round(value)) {
                    params.height = Math.round(value);
                    view.requestLayout();
                }
                break;
        }
    }

    @Override
    public AnimatorFactory duplicate() {
        // The copy receives the same targets array, not a new one, and copyInto fills in the rest
        // of its state.
        return (AnimatorFactory) copyInto(new AnimatorFactory(property, targets));
    }
}
