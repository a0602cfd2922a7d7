/*
 * Hosts one action button pinned to the bottom-right corner by resource margins, and passes every
 * touch to a DragHelper before normal dispatch. The button's layout params object is kept so its
 * margins can be reset later. The helper is given the button's size and a progress height when the
 * layer is built.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ucweb.master.R;

public class BootsButtonDragLayer extends FrameLayout{
    private DragHelper  dragHelper  =  new  DragHelper();
    private FrameLayout.LayoutParams buttonParams;
    private BootsActionButton actionButton;

    private int             marginRight;
    private int             marginBottom;

    public BootsButtonDragLayer(Context context) {
        super(context);
        actionButton = new BootsActionButton(context);
        Resources resources = getResources();
        int size = (int)resources.getDimension(R.dimen.boots_button_size);
        marginRight = (int) resources.getDimension(R.dimen.boots_button_margin_right);
        marginBottom = (int) resources.getDimension(R.dimen.boots_button_margin_bottom);
        buttonParams = new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM);
        buttonParams.rightMargin = marginRight;
        buttonParams.bottomMargin = marginBottom;
        addView(actionButton,buttonParams);

        dragHelper.setSize(size, size);
        dragHelper.setProgressHeight((int) resources.getDimension(R.dimen.color_progress_view_height));
    }

    public final  BootsActionButton getActionButton() {
        return this.actionButton;
    }

    /**
     * Writes the stored margins back into the same params object the button was added with,
     * undoing any change made to that object; the values apply on the button's next layout pass.
     */
    public  final  void applyMargins(){
        buttonParams.rightMargin = marginRight;
        buttonParams.bottomMargin = marginBottom;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The non-short-circuit | makes super.dispatchTouchEvent run even when the helper returns
        // true; the event counts as handled if either side handled it.
        return dragHelper.handleTouch(actionButton, event) | super.dispatchTouchEvent(event);
    }
}
