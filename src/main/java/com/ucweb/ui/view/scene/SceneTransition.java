package com.ucweb.ui.view.scene;

import android.view.View;

/**
 * One side of a SceneLayout transition, bound to the view it moves. start() reports to the layout,
 * through the callback, that this side is ready; finish() ends it once the animation is over.
 */
public class SceneTransition {
    protected View view;
    private Runnable callback;

    public final void setView(View view) {
        this.view = view;
    }

    public final SceneTransition setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    /** Nothing to prepare: ready at once. */
    public void start() {
        callback.run();
    }

    /** The transition is over, played forwards (push) or reversed (pop). */
    public void finish(boolean reversed) {
        callback = null;
    }
}
