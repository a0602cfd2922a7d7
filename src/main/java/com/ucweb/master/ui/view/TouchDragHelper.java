package com.ucweb.master.ui.view;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.ui.layout.DensityUtils;

/**
 * Moves a view by rewriting its right and bottom margins. Moving the finger left or up increases
 * them.
 */
public final class TouchDragHelper {
    private int bottomInset;
    private int parentWidth;
    private int parentHeight;
    private int viewWidth;
    private int viewHeight;
    float initialRightMargin;
    float initialBottomMargin;
    private int minRightMargin;
    private int minBottomMargin;
    private int extraWidth;
    private RectF bounds;
    private boolean pressed = false;
    private float downX;
    private float downY;
    private boolean dragging = false;
    private float touchSlopSquared;
    private DragCallback callback;

    public TouchDragHelper() {
        // The 10dp slop is stored squared, so the distance test needs no square root. At density 2
        // it is 20px, stored as 400.
        float f = Math.round(DensityUtils.toPixels(10F));
        touchSlopSquared = f * f;
    }

    /**
     * This also resets extraWidth and both minimum margins to 0.
     */
    public final void setBottomInset(int i) {
        extraWidth = 0;
        bottomInset = i;
        minRightMargin = 0;
        minBottomMargin = 0;
    }

    public final void setViewSize(int i, int j) {
        viewWidth = i;
        viewHeight = j;
    }

    /**
     * Returns true when the event was consumed. A view without MarginLayoutParams is never
     * handled.
     */
    public final boolean handleDrag(View view, MotionEvent motionevent) {
        boolean flag;
        flag = false;
        android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        if(layoutparams == null || !(layoutparams instanceof android.view.ViewGroup.MarginLayoutParams))
            return flag;
        android.view.ViewGroup.MarginLayoutParams marginlayoutparams = (android.view.ViewGroup.MarginLayoutParams)layoutparams;
        int i = motionevent.getAction();
        float f = motionevent.getX();
        float f1 = motionevent.getY();
        switch(i) {
        // ACTION_DOWN. The hit test uses the view's bounds in parent coordinates, so the event
        // must be in the parent's coordinates.
        case 0:
            if(bounds == null)
                bounds = new RectF();
            bounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if(bounds.contains(f, f1) && !pressed) {
                pressed = true;
                downX = f;
                downY = f1;
                flag = true;
            }
            break;
        case 1:
        case 3:
            // UP or CANCEL is consumed only after a drag, so a plain tap passes through.
            if(pressed) {
                pressed = false;
                if(dragging) {
                    dragging = false;
                    if(callback != null) {
                        DragCallback dragCallback = callback;
                    }
                    flag = true;
                }
            }
            break;
        case 2:
            if(pressed && !dragging) {
                float f2 = f - downX;
                float f3 = f1 - downY;
                // start dragging once the finger moved farther than the touch slop
                if(f2 * f2 + f3 * f3 > touchSlopSquared) {
                	dragging = true;
                	// The anchor resets to the current point so the view does not jump by the slop
                	// distance.
                	downX = f;
                	downY = f1;
                	initialRightMargin = marginlayoutparams.rightMargin;
                	initialBottomMargin = marginlayoutparams.bottomMargin;
                	// The parent size is captured at drag start. The view size must already be set
                	// by setViewSize.
                	parentWidth = ((ViewGroup)view.getParent()).getWidth();
                	parentHeight = ((ViewGroup)view.getParent()).getHeight();
                	if(callback != null) {
                		DragCallback dragCallback = callback;
                	}
                }
            }
            if(dragging) {
                // The margin is clamped between the minimum and parent minus view minus extra.
                // With parent 1080 and view 200 the right margin stays within 0..880. The upper
                // bound wins if the view is larger than the parent.
                float f4 = parentWidth - viewWidth - extraWidth;
                float f5 = Math.max(minRightMargin, initialRightMargin + downX - f);
                float f6 = Math.min(f4, f5);
                float f7 = parentHeight - viewHeight - bottomInset;
                float f8 = Math.max(minBottomMargin, initialBottomMargin + downY - f1);
                float f9 = Math.min(f7, f8);
                marginlayoutparams.rightMargin = (int)f6;
                marginlayoutparams.bottomMargin = (int)f9;
                view.setLayoutParams(marginlayoutparams);
                // The caller's event is rewritten to ACTION_CANCEL while dragging.
                motionevent.setAction(3);
                if(callback != null) {
                    DragCallback dragCallback = callback;
                }
                flag = true;
            }
            break;
        default:
            break;
        }
        return flag;
    }
}
