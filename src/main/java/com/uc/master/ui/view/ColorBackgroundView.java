/*
 * Paints itself with one of three top-to-bottom two-color gradients chosen by an integer type,
 * starting at type 1.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

public class ColorBackgroundView extends FrameLayout {
    private int backgroundType = 1;
    private GradientDrawable background;
    public ColorBackgroundView(Context context) {
        super(context);
        updateBackground();

    }

    public void setBackGroundType (int type) {
        // Setting the current type again does nothing, so no new drawable is built.
        if(backgroundType != type) {
            backgroundType = type;
            updateBackground();
        }
    }


    /**
     * Builds a fresh GradientDrawable per change and installs it; types 1, 2 and 3 each map to a
     * fixed color pair.
     */
    private void updateBackground() {
        switch(backgroundType){
            case 1:
                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {
                                0xFF21AEBB,
                                0xFF2291CB });
                break;
            case 2:
                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {
                                0xFFD5AF51,
                                0xFFCD9F30 });
                break;
            case 3:
                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {
                                0xFFF29E2C,
                                0xFFF76E2F });
                break;
            default:
                // Any other type leaves the last built gradient in place and reapplies it, e.g. 1
                // then 7 keeps showing type 1's colors.
                break;
        }
        setBackgroundDrawable(background);

    }
}
