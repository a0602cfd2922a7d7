/*
 * An EditText that, when the back key is released before the input method sees it, drops focus,
 * hides the keyboard and consumes the event.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ucweb.master.util.ViewUtils;

/**
 * 回退键能隐藏键盘的输入框
 */
public class CancelableEditText extends EditText {

	public CancelableEditText(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent keyEvent) {
		boolean result;
		// Only the release is intercepted; the press still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			this.clearFocus();
			ViewUtils.hideKeyboard(this);
			// Returning true keeps this back release from reaching the input method.
			result = true;
		} else {
			result = super.onKeyPreIme(keyCode, keyEvent);
		}
		return result;
	}
}
