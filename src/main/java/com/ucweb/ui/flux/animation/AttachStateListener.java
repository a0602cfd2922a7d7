package com.ucweb.ui.flux.animation;

import android.view.View;

/** Registers its transform with the window's holder each time the view is attached. */
final class AttachStateListener implements View.OnAttachStateChangeListener {
    private final AnimationTransform owner;

    AttachStateListener(AnimationTransform owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        AnimationTransform.getHolder(v.getWindowToken(), v).register(owner, true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
