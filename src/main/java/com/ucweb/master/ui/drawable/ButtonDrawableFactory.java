package com.ucweb.master.ui.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.ui.drawable.TintDrawable;

/**
 * Helpers for the app's buttons.
 */
public final class ButtonDrawableFactory {
	/** Whether the screen point (x, y) lies inside the view's bounds on screen. */
	public static boolean isPointInView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return x >= location[0] && x < location[0] + view.getWidth()
				&& y >= location[1] && y < location[1] + view.getHeight();
	}

	/** A row's background: clear, grey while pressed. */
	public static TintDrawable create() {
		TintDrawable drawable = new TintDrawable();
		drawable.setFillColors(pressedColors(AppContext.getResources().getColor(R.color.button_pressed_default), Color.TRANSPARENT));
		return drawable;
	}

	/** A plain shape for the caller to fill, outline and round. */
	public static TintDrawable createPlain() {
		return new TintDrawable();
	}

	/** A shape filled with the normal colour, and the pressed one while pressed (colour ids). */
	public static TintDrawable createPressable(int normalColorId, int pressedColorId) {
		Resources res = AppContext.getResources();
		TintDrawable drawable = new TintDrawable();
		drawable.setFillColors(pressedColors(res.getColor(pressedColorId), res.getColor(normalColorId)));
		return drawable;
	}

	public static ColorStateList pressedColors(int pressedColor, int normalColor) {
		return new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {pressedColor, normalColor});
	}
}
