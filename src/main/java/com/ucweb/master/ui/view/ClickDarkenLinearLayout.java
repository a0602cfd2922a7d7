package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row or cell whose chosen image darkens while the whole view is pressed.
 */
public class ClickDarkenLinearLayout extends LinearLayout {
	private ImageView darkenView;

	public ClickDarkenLinearLayout(Context context) {
		super(context);
	}

	public void setDarkenView(ImageView view) {
		darkenView = view;
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		if (darkenView != null) {
			if (pressed) {
				darkenView.setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
			} else {
				darkenView.clearColorFilter();
			}
		}
	}
}
