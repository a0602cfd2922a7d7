/*
 * Frame layout that gives the owning popup's touchListener first look at every touch event. If the
 * listener consumes the event, the children never see it. Otherwise normal dispatch runs, and any
 * exception it throws is swallowed and reported as consumed.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class TouchInterceptLayout extends FrameLayout {
    final QuickActionPopup owner;

    public TouchInterceptLayout(QuickActionPopup popup, Context context) {
        super(context);
        owner = popup;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // the event counts as consumed if the popup's listener took it or dispatch failed
        boolean result = true;
        // Children receive the event only when there is no listener or the listener returned
        // false.
        if(owner.touchListener == null || !owner.touchListener.onTouch(this, ev)){
            try{
                // A failure inside child dispatch does not propagate; the event is treated as
                // handled.
                return super.dispatchTouchEvent(ev);
            }catch (Exception ex){
                return result;
            }
        } else{
            return result;
        }
    }

}
