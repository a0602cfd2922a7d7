/*
 * Hosts a BootsActionButton pinned to the bottom-right corner by resource margins and passes every
 * touch event to a TouchDragHelper before normal dispatch. The helper is given the button's size
 * and a bottom inset equal to the progress view height. resetMargins puts the original corner
 * margins back on the button's layout params.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ucweb.master.R;

public class BootsButtonDragLayer extends FrameLayout {

    private TouchDragHelper dragHelper;
    private BootsActionButton actionButton;
    private FrameLayout.LayoutParams layoutParams;
    private int marginRight;
    private int marginBottom;

    public BootsButtonDragLayer(Context context) {
        super(context);

        dragHelper = new TouchDragHelper();

        actionButton = new BootsActionButton(context);
        Resources res = getResources();
        int buttonSize = (int) res.getDimension(R.dimen.boots_button_size);
        marginRight = (int) res.getDimension(R.dimen.boots_button_margin_right);
        marginBottom = (int) res.getDimension(R.dimen.boots_button_margin_bottom);
        layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.RIGHT);
        layoutParams.rightMargin = marginRight;
        layoutParams.bottomMargin = marginBottom;
        // The button holds this layoutParams object, so later changes to its margins apply to the
        // button.
        addView(actionButton, layoutParams);

        dragHelper.setViewSize(buttonSize, buttonSize);
        int progressViewHeight = (int) res.getDimension(R.dimen.color_progress_view_height);
        dragHelper.setBottomInset(progressViewHeight);
    }

    public final BootsActionButton getActionButton() {
        return actionButton;
    }

    public final void resetMargins() {
        layoutParams.rightMargin = marginRight;
        layoutParams.bottomMargin = marginBottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The drag helper sees the event first; normal dispatch still runs, and the event counts
        // as handled if either of them handled it.
        boolean consumed = dragHelper.handleDrag(actionButton, ev);
        return super.dispatchTouchEvent(ev) | consumed;
    }
}
