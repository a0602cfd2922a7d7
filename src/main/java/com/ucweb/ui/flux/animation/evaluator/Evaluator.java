/*
 * Abstract holder whose subclasses report a start value and an end value as untyped objects.
 */
package com.ucweb.ui.flux.animation.evaluator;

public abstract class Evaluator {
    public abstract Object getStartValue();

    public abstract Object getEndValue();
}
