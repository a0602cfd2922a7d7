/*
 * Watches every touch on its way to the children and, on a single tap outside the focused edit
 * box, hides the keyboard and pulls focus onto the frame itself. The gesture detector is fed from
 * onInterceptTouchEvent, so the children still receive every event.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ucweb.master.ui.drawable.ButtonDrawableFactory;
import com.ucweb.master.util.ViewUtils;

/**
 * A frame that takes the focus back from an edit box when the user taps outside it, hiding the
 * keyboard.
 */
public class ExeclusiveFocusFrameLayout extends FrameLayout {
	private final GestureDetector gestureDetector;

	public ExeclusiveFocusFrameLayout(Context context) {
		super(context);
		// Focusable in touch mode so that requestFocus() below can actually take the focus away
		// from the edit box.
		setFocusable(true);
		setFocusableInTouchMode(true);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		boolean result = false;
		View focus = findFocus();
		if (focus instanceof EditText && !ButtonDrawableFactory.isPointInView(focus, (int) e.getRawX(), (int) e.getRawY())) {
			// 隐藏键盘
			ViewUtils.hideKeyboard(focus);
			// 清除焦点
			focus.clearFocus();
			requestFocus();
			result = true;
		}
		return result;
	}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
}
