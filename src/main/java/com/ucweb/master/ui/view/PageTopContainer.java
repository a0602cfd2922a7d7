/*
 * Builds a page header bar in code. A left group holds an image button and a title and is pinned
 * to the left; a right group is pinned to the right and callers fill it through addRightView. All
 * three constructors run initViews, which sizes the parts from dimension resources, clears the
 * background and colors the title white. The left container and the title view are handed out so
 * callers can attach handlers to them or restyle them.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.ui.view.ProImageView;

public class PageTopContainer extends FrameLayout {

	private ProImageView leftButton = null;
	private TextView titleView = null;
	private LinearLayout leftContainer = null;
	private LinearLayout rightContainer = null;

	public PageTopContainer(Context context) {
		super(context);
		initViews(context);
	}

	public PageTopContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PageTopContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		final Resources resources = getResources();

		leftContainer = new LinearLayout(context);
		leftContainer.setGravity(Gravity.CENTER_VERTICAL);
		// These are FrameLayout params, because the class extends FrameLayout. Both groups share
		// the frame, and their gravity is what keeps one at each edge.
		leftContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

		rightContainer = new LinearLayout(context);
		rightContainer.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int)resources.getDimension(R.dimen.page_top_rightx_padding);
		// Only the left side is padded, which keeps a gap before the first view added to the right
		// group.
		rightContainer.setPadding(padding, 0, 0, 0);
		rightContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT| Gravity.CENTER_VERTICAL));

		leftButton = new ProImageView(context);
		// The button does not consume taps, so a tap on it is handled by the enclosing left
		// container.
		leftButton.setClickable(false);
		LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams((int)resources.getDimension(R.dimen.page_top_button_width)
				,(int)resources.getDimension(R.dimen.page_top_button_height));
		par1.leftMargin = (int)resources.getDimension(R.dimen.page_top_button_margin_left);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		par2.leftMargin = (int)resources.getDimension(R.dimen.page_top_text_margin_left);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.page_top_text_size));

		leftContainer.addView(leftButton,par1);
		leftContainer.addView(titleView,par2);
		addView(leftContainer);
		addView(rightContainer);


		// clear the background and set the title text color
		setBackgroundDrawable(null);
		final Resources res = getResources();
		titleView.setTextColor(res.getColor(R.color.white));
	}

	/**
	 * Views are appended from left to right in call order. Each gets the default horizontal
	 * LinearLayout params, which are wrap content.
	 */
	public final void addRightView(View v) {
		rightContainer.addView(v);
	}

	public final View getLeftContainer() {
		return leftContainer;
	}
	public final TextView getTitleView() {
		return titleView;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Sizes are in pixels. Because the existing params are edited in place, the new size shows
	 * only at the next layout pass.
	 */
	public void setLeftButtonSize(int x, int y) {
		leftButton.getLayoutParams().width = x;
		leftButton.getLayoutParams().height = y;
	}

	/**
	 * The image is replaced on every call; passing null to clear it depends on how ProImageView
	 * handles null.
	 */
	public void setLeftButtonDrawable(Drawable drawable) {
		leftButton.setImage(drawable);
	}
}
