/*
 * Paints the frame with a top-to-bottom two-color gradient chosen by a background type of 1, 2 or
 * 3, starting with type 1.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

public class ColorBackgroundView extends FrameLayout {
    private int backgroundType = 1;
    private GradientDrawable drawable;

    public ColorBackgroundView(Context context) {
        super(context);
        applyBackground();
    }

    public void setBackGroundType(int type) {
        // Setting the same type again does nothing, so the gradient is not rebuilt.
        if (backgroundType != type) {
            backgroundType = type;
            applyBackground();
        }
    }

    private void applyBackground() {
        switch (backgroundType) {
            case 1:
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF21AEBB, 0xFF2291CB });
                break;
            case 2:
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFD5AF51, 0xFFCD9F30 });
                break;
            case 3:
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFF29E2C, 0xFFF76E2F });
                break;
            // Any other type keeps the previous gradient object, which is set again while the
            // stored type still changes.
            default:
                break;
        }

        setBackgroundDrawable(drawable);
    }
}
