/*
 * Builds an action button as a frame holding a full-size selector image with a bold, white,
 * centred label over it. setButtonText only changes the label's text.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.master.R;

public class BootsActionButton extends FrameLayout {
    private ImageView icon;
    private TextView label;

    public BootsActionButton(Context context) {
        super(context);

        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        label = new TextView(context);
        // Unit 0 is pixels, so the dimension resource, already converted to pixels, is used as is.
        label.setTextSize(0, getResources().getDimension(R.dimen.boots_button_text_size));
        label.getPaint().setFakeBoldText(true);
        // The label does not take clicks, so taps on it go to the frame.
        label.setClickable(false);
        label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(label);

        icon.setImageDrawable(getResources().getDrawable(R.drawable.boot_btn_selector));
        label.setTextColor(Color.WHITE);
    }

    public void setButtonText(String text) {
        label.setText(text);
    }

}
