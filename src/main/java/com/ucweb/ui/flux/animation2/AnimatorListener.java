package com.ucweb.ui.flux.animation2;

/** Callbacks of an Animation2; subclasses override the ones they need. */
public class AnimatorListener {
    /** The animation starts. */
    public void animate(Animation2 target) {
    }

    /** A frame was applied. */
    public void onUpdate() {
    }

    /** A run is over: canceled, or it reached its end. */
    public void onFinished(Animation2 target, boolean canceled) {
    }
}
