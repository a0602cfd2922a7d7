package com.ucweb.ui.flux.animation;

import android.os.IBinder;
import android.view.View;

/** Registers its transform once the view is laid out in a window, then removes itself. */
final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final AnimationTransform owner;

    LayoutChangeListener(AnimationTransform owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final IBinder token = v.getWindowToken();
        if (token != null) {
            AnimationTransform.getHolder(token, v).register(owner, true);
            v.removeOnLayoutChangeListener(this);
        }
    }
}
