/*
 * Stacks a full-size image and a centered, white, bold label in one frame, so the label draws over
 * the image; callers change only the label text afterwards.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.master.R;

public class BootsActionButton extends FrameLayout {
    private ImageView buttonIcon;
    private TextView  buttonText;

    public BootsActionButton(Context context) {
        super(context);
        buttonIcon = new ImageView(context);
        addView(buttonIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        buttonText = new TextView(context);
        // getDimension already returns pixels for the current density, so the size is applied as
        // raw pixels to avoid scaling it twice.
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.boots_button_text_size));
        buttonText.getPaint().setFakeBoldText(true);
        // Keeps the label from taking touches, so presses land on the frame behind it.
        buttonText.setClickable(false);
        buttonText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(buttonText);


        buttonIcon.setImageDrawable(getResources().getDrawable(R.drawable.boot_btn_selector));
        buttonText.setTextColor(Color.WHITE);

    }

    public void setButtonText(String text) {
        buttonText.setText(text);
    }

}
