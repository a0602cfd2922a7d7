package com.ucweb.master.ui.drawable;

import android.view.View;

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
}
