package com.ucweb.ui.flux.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * One per window: collects the transforms changed since the last frame and applies their pending
 * updates just before the window draws.
 */
final class AnimationHolder implements ViewTreeObserver.OnPreDrawListener {
    private final View root;
    private final ArrayList<AnimationTransform> pending = new ArrayList<AnimationTransform>();

    AnimationHolder(View view) {
        root = view;
        view.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /** A transform whose view just got its window; with redraw the view is invalidated at once. */
    void register(AnimationTransform transform, boolean redraw) {
        add(transform, redraw);
    }

    void add(AnimationTransform transform, boolean redraw) {
        if (!pending.contains(transform)) {
            pending.add(transform);
        }
        if (redraw) {
            root.invalidate();
        }
    }

    @Override
    public boolean onPreDraw() {
        for (int i = 0; i < pending.size(); i++) {
            final AnimationTransform transform = pending.get(i);
            AnimationTransform.applyPendingUpdate(transform);
            AnimationTransform.clearPendingFlags(transform);
        }
        pending.clear();
        return true;
    }
}
