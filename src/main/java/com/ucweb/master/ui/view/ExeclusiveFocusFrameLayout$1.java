package com.ucweb.master.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ucweb.master.ui.drawable.ButtonDrawableFactory;
import com.ucweb.master.util.ViewUtils;

final class ExeclusiveFocusFrameLayout$1 extends GestureDetector.SimpleOnGestureListener {
	final ExeclusiveFocusFrameLayout owner;

	ExeclusiveFocusFrameLayout$1(ExeclusiveFocusFrameLayout _owner) {
		this.owner = _owner;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		boolean result = false;
		View focus = owner.findFocus();
		if (focus instanceof EditText && !ButtonDrawableFactory.isPointInView(focus, (int) e.getRawX(), (int) e.getRawY())) {
			// 隐藏键盘
			ViewUtils.hideKeyboard(focus);
			// 清除焦点
			focus.clearFocus();
			ExeclusiveFocusFrameLayout.access$000(owner);
			result = true;
		}
		return result;
	}
}
