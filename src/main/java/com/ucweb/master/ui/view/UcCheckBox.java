/*
 * Builds a check box from a horizontal LinearLayout: a themed icon beside an optional label, where
 * a click anywhere on the row toggles it. The checked flag holds the state. setChecked swaps the
 * icon and notifies the listener only on a real change, and performClick sends every click through
 * toggle. With side 1 the icon sits left of the label; with any other value it sits to the right.
 * The label stays hidden until setText receives non-empty text.
 */
package com.ucweb.master.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.drawable2.ThemeResources;
import com.ucweb.ui.view.ProImageView;

public class UcCheckBox extends LinearLayout implements Checkable {

	/**
	 * These values are static, and each construction overwrites them with the same dimension
	 * lookups; they are read only in setup.
	 */
	private static int checkButtonSize = 0;
	private static int checkTextSize = 0;
	private static int checkTextSpacing = 0;

	private TextView labelView;
	private ProImageView checkIcon;
	private OnCheckedChangeListener checkListener;
	// 1: 按钮在文字左侧, 2: 按钮在文字右侧
	private int side;
	/**
	 * Starts at 0, so a later setTextSpacing(0) is ignored as unchanged.
	 */
	private int textSpacing;
	// 是否处于checked状态
	private boolean checked;

	public UcCheckBox(Context context) {
		super(context);
		final Resources resources = getResources();
		checkButtonSize = (int)resources.getDimension(R.dimen.check_box_button_size);
		checkTextSize = (int)resources.getDimension(R.dimen.check_box_text_size);
		checkTextSpacing = (int)resources.getDimension(R.dimen.check_box_text_spacing);
		setup(context, 1);
	}
	public UcCheckBox(Context context, int side) {
		super(context);
		final Resources resources = getResources();
		checkButtonSize = (int)resources.getDimension(R.dimen.check_box_button_size);
		checkTextSize = (int)resources.getDimension(R.dimen.check_box_text_size);
		checkTextSpacing = (int)resources.getDimension(R.dimen.check_box_text_spacing);
		setup(context, side);
	}

	public UcCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Resources resources = getResources();
		checkButtonSize = (int)resources.getDimension(R.dimen.check_box_button_size);
		checkTextSize = (int)resources.getDimension(R.dimen.check_box_text_size);
		checkTextSpacing = (int)resources.getDimension(R.dimen.check_box_text_spacing);
		setup(context, 1);
	}

	@SuppressLint("NewApi") public UcCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final Resources resources = getResources();
		checkButtonSize = (int)resources.getDimension(R.dimen.check_box_button_size);
		checkTextSize = (int)resources.getDimension(R.dimen.check_box_text_size);
		checkTextSpacing = (int)resources.getDimension(R.dimen.check_box_text_spacing);
		setup(context, 1);
	}

	private void setup(Context context, int pos) {
		checked = false;
		this.side = pos;

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setFocusable(true);
		setClickable(true);

		checkIcon = new ProImageView(context);
		checkIcon.setFocusable(false);
		checkIcon.setClickable(false);
		// This is LinearLayout's LayoutParams, inherited by this class; it gives a square icon.
		LinearLayout.LayoutParams checkLp = new LayoutParams(checkButtonSize, checkButtonSize);
		checkIcon.setLayoutParams(checkLp);
		labelView = new TextView(context);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkTextSize);
		labelView.setPadding(0, 0, 0, 0);
		labelView.setFocusable(false);
		labelView.setClickable(false);

		// The label is added first, then the icon is inserted at index 0 (before the label) or at
		// index 1 (after it).
		addView(labelView);
		if (this.side == 1) {
			addView(checkIcon, 0);
		} else {
			addView(checkIcon, 1);
		}

		// This must come after the label is added, because setTextSpacing edits the label's
		// LayoutParams.
		setTextSpacing(checkTextSpacing);
		// The label starts hidden, so a box with no text shows only the icon.
		labelView.setVisibility(View.GONE);
		updateIcon();
	}

	/**
	 * 设置当前CheckedButton的文字
	 */
	public void setText(String text) {
		// Null or empty text changes nothing, so this method can neither clear nor hide an
		// existing label.
		if (!TextUtils.isEmpty(text)) {
			labelView.setVisibility(VISIBLE);
			labelView.setText(text);
		}
	}

	/**
	 * 设置当前CheckedButton的文字与Button之间的间距
	 */
	public void setTextSpacing(int textSpacing) {
		// The margin is edited in place. With side 1 it goes between icon and label on the label's
		// left; with side 2 on the label's right. Any other side stores the value but sets no
		// margin.
		if (this.textSpacing != textSpacing) {
			this.textSpacing = textSpacing;
			if (this.side == 1) {
				LayoutParams lp = (LayoutParams)labelView.getLayoutParams();
				lp.leftMargin = textSpacing;
			} else if (this.side == 2) {
				LayoutParams lp = (LayoutParams)labelView.getLayoutParams();
				lp.rightMargin = textSpacing;
			}
		}
	}

	public void setTextColor(int color) {
		labelView.setTextColor(color);
	}

	public void setTextSize(int unit, float size) {
		labelView.setTextSize(unit, size);
	}

	public void setChecked(boolean checked) {
		// Setting the same value neither reloads the icon nor calls the listener. On a change the
		// icon is updated first, then the listener gets the new state.
		if (this.checked != checked) {
			this.checked = checked;
			updateIcon();
			if (checkListener != null) {
				checkListener.onCheckedChanged(this, this.checked);
			}
		}
	}

	private void updateIcon() {
		final ThemeResources tm = ThemeProvider.getTheme();
		// The drawable is read from the theme that is active now, so a theme change shows only
		// after the next state change.
		checkIcon.setImage(tm.getDrawable(this.checked ? 1419849199 : 1592064446));
	}

	public void setOnCheckStateChangedListener(OnCheckedChangeListener l) {
		this.checkListener = l;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void toggle() {
		setChecked(!this.checked);
	}

	@Override
	public boolean performClick() {
		toggle();
		// toggle runs before super.performClick, so an OnClickListener already sees the new
		// checked state.
		return super.performClick();
	}

}
