/*
 * Closes a QuickActionPopup with its hide animation when the user touches outside it. A press
 * whose local coordinates fall outside the view counts, as does an ACTION_OUTSIDE event. Both are
 * consumed; every other event is left unhandled.
 */
package com.ucweb.master.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener{
    final QuickActionPopup owner;

    TouchDismissListener(QuickActionPopup popup) {
        owner = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are inclusive: x equal to the width or y equal to the height still counts
                // as inside. Coordinates are truncated to int first.
                if (x < 0 || x > view.getWidth() || y < 0 || y > view.getHeight()) {
                    owner.dismissAnimated();
                    return true;
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                owner.dismissAnimated();
                return true;
            default:
                break;
        }
        return false;
    }
}
