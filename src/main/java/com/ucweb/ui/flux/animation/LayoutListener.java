package com.ucweb.ui.flux.animation;

import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Layout listener for {@link AnimationTransform} that registers its owner once
 * the related view is attached to a window
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public LayoutListener(AnimationTransform creator) {
        this.owner = creator;
    }

    @Override
    public final void onGlobalLayout() {
        final View v = owner.viewRef.get();
        if (v != null) {
            // Nothing happens until the view has a window token; then the owner is registered and
            // the listener removes itself, so registration happens once.
            final IBinder token = v.getWindowToken();
            if (token != null) {
                AnimationTransform.getHolder(token, v).register(owner, true);
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

    private final AnimationTransform owner;

}
