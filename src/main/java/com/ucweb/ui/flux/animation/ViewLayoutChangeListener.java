package com.ucweb.ui.flux.animation;

import android.view.View;

/** Keeps the view's pivot at the transform's pivot ratios when its size changes. */
final class ViewLayoutChangeListener implements View.OnLayoutChangeListener {
    private final ViewPropertyTransform owner;

    ViewLayoutChangeListener(ViewPropertyTransform owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.setPivotX(v.getWidth() * owner.pivotX);
        v.setPivotY(v.getHeight() * owner.pivotY);
    }
}
