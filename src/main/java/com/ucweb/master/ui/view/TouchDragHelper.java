/*
 * Lets a view be dragged by touch within its parent by rewriting its right and bottom margins, so
 * it works only on views with MarginLayoutParams. handleDrag is fed each touch event. A down
 * inside the view arms it, and a move past the touch slop starts the drag and takes a snapshot of
 * the starting margins and the parent's size. Later moves shift the margins, clamped between the
 * minimums and the parent size less the view size. setViewSize supplies that view size, and
 * setBottomInset reserves extra space at the bottom.
 */
package com.ucweb.master.ui.view;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.ui.layout.DensityUtils;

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
        // The slop is 10 dp rounded to pixels and kept squared, so moves are compared without a
        // square root; at density 2 that is 20 px, stored as 400.
        float slop = Math.round(DensityUtils.toPixels(10F));
        touchSlopSquared = slop * slop;
    }

    public final void setBottomInset(int inset) {
        // Setting the inset also resets the extra width and both minimum margins to zero.
        extraWidth = 0;
        bottomInset = inset;
        minRightMargin = 0;
        minBottomMargin = 0;
    }

    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public final boolean handleDrag(View view, MotionEvent motionevent) {
        boolean consumed;
        consumed = false;
        android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        if(layoutparams == null || !(layoutparams instanceof android.view.ViewGroup.MarginLayoutParams))
            return consumed;
        android.view.ViewGroup.MarginLayoutParams marginlayoutparams = (android.view.ViewGroup.MarginLayoutParams)layoutparams;
        int action = motionevent.getAction();
        float x = motionevent.getX();
        float y = motionevent.getY();
        switch(action) {
        case MotionEvent.ACTION_DOWN:
            if(bounds == null)
                bounds = new RectF();
            // The bounds are the view's position in its parent, so the event coordinates must be
            // in that parent's space for the contains test to be meaningful.
            bounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if(bounds.contains(x, y) && !pressed) {
                pressed = true;
                downX = x;
                downY = y;
                consumed = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if(pressed) {
                pressed = false;
                // An up or cancel always ends the press but counts as consumed only after a real
                // drag, so a plain tap is left for other handlers.
                if(dragging) {
                    dragging = false;
                    consumed = true;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if(pressed && !dragging) {
                float dx = x - downX;
                float dy = y - downY;
                // start dragging once the finger moved farther than the touch slop
                if(dx * dx + dy * dy > touchSlopSquared) {
                	dragging = true;
                	// The anchor moves to where the drag starts, so the view does not jump by the
                	// slop distance on the first drag step.
                	downX = x;
                	downY = y;
                	initialRightMargin = marginlayoutparams.rightMargin;
                	initialBottomMargin = marginlayoutparams.bottomMargin;
                	parentWidth = ((ViewGroup)view.getParent()).getWidth();
                	parentHeight = ((ViewGroup)view.getParent()).getHeight();
                }
            }
            if(dragging) {
                // Example: a parent 1080 wide, a view 200 wide and extraWidth 0 give maxRight 880;
                // a starting margin of 100 with the finger 50 px left of the anchor gives right
                // 150, which stays as is since 0 <= 150 <= 880.
                float maxRight = parentWidth - viewWidth - extraWidth;
                float right = Math.max(minRightMargin, initialRightMargin + downX - x);
                float clampedRight = Math.min(maxRight, right);
                float maxBottom = parentHeight - viewHeight - bottomInset;
                // Moving the finger up raises the bottom margin by the same amount, kept between
                // minBottomMargin and the parent height less the view height and bottomInset.
                float bottom = Math.max(minBottomMargin, initialBottomMargin + downY - y);
                float clampedBottom = Math.min(maxBottom, bottom);
                marginlayoutparams.rightMargin = (int)clampedRight;
                marginlayoutparams.bottomMargin = (int)clampedBottom;
                view.setLayoutParams(marginlayoutparams);
                // Any code that reads this event afterwards sees a cancel instead of a move.
                motionevent.setAction(MotionEvent.ACTION_CANCEL);
                consumed = true;
            }
            break;
        default:
            break;
        }
        return consumed;
    }
}
