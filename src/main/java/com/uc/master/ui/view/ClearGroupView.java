/*
 * Builds a collapsible group: a tappable title bar (icon, title, expand indicator, size text and
 * checkbox) above a content frame that callers fill with setContentView. The expanded flag is the
 * only state. setGroupExpanded writes it and derives the indicator image, title color and content
 * visibility from it, and a title-bar click toggles it. The checkbox has its own listener, so
 * checking the group and expanding it stay independent.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.ui.flux.util.ViewUtil;

public class ClearGroupView extends LinearLayout {

	/**
	 * Package-private and read by the title-bar listener; change it only through setGroupExpanded
	 * so the visuals stay in step.
	 */
	boolean				expanded	= false;

	private LinearLayout	selectAllRow;
	private LinearLayout	titleRow;
	private ImageView		selectAllIcon;
	private TextView		groupTitle;
	private ImageView		indicator;
	private UcCheckBox		checkBox;
	private TextView 		cacheSizeText;

	private FrameLayout	contentContainer;
	private FrameLayout	titleBar;

	private View	titleDivider;
	private View	contentDivider;

	public ClearGroupView(Context context) {
		super(context);
		/* UI initialization */
		Resources resources = getResources();

		// title bar widget
		selectAllIcon = new ImageView(context);
		// A plain decoration that takes no clicks, so taps on it fall through to the title bar.
		selectAllIcon.setClickable(false);
		int iconSize = (int) resources.getDimension(R.dimen.select_all_icon_size);
		LinearLayout.LayoutParams selectAllIconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
		selectAllIconLp.leftMargin = (int) resources.getDimension(R.dimen.select_all_icon_margin_left);
		selectAllIcon.setLayoutParams(selectAllIconLp);

		float selectAllTextSize = resources.getDimension(R.dimen.select_all_text_size);
		// The size text reuses the title's text size.
		float cacheSizeTextSize = selectAllTextSize;
		groupTitle = new TextView(context);
		groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.select_all_text_size));
		LayoutParams groupTitleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		groupTitleLp.leftMargin = (int) resources.getDimension(R.dimen.select_all_text_margin_left);

		groupTitle.setLayoutParams(groupTitleLp);

		indicator = new ImageView(context);
		LayoutParams indicatorLp = new LayoutParams((int) resources.getDimension(R.dimen.group_indicator_width),
				LayoutParams.WRAP_CONTENT);
		indicatorLp.leftMargin = (int) resources.getDimension(R.dimen.group_indicator_margin_left);
		indicator.setLayoutParams(indicatorLp);

		checkBox = new UcCheckBox(context);
		checkBox.setFocusable(false);
		int checkBoxPaddingLeft = (int) resources.getDimension(R.dimen.checkbox_margin_left);
		int checkBoxPaddingRight = (int) resources.getDimension(R.dimen.selectall_check_box_margin_right);
		// Horizontal padding rather than margins widens the checkbox's own touch area on both
		// sides.
		checkBox.setPadding(checkBoxPaddingLeft, 0, checkBoxPaddingRight, 0);
		LayoutParams checkboxLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBox.setLayoutParams(checkboxLp);

		selectAllRow = new LinearLayout(context);
		selectAllRow.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 1 lets the icon, title and indicator row take the width left after the size text
		// and checkbox in the title row.
		selectAllRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources
				.getDimension(R.dimen.select_all_layout_height), 1));
		selectAllRow.addView(selectAllIcon);
		selectAllRow.addView(groupTitle);
		selectAllRow.addView(indicator);

		cacheSizeText = new TextView(context);
		cacheSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cacheSizeTextSize);

		titleRow = new LinearLayout(context);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		titleRow.addView(selectAllRow);
		titleRow.addView(cacheSizeText);
		titleRow.addView(checkBox);

		titleDivider = new View(context);
		// FrameLayout params with bottom gravity place the divider over the bottom edge of the
		// title row inside titleBar.
		titleDivider.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources
				.getDimension(R.dimen.divider_line_height), Gravity.BOTTOM));

		titleBar = new FrameLayout(context);
		titleBar.addView(titleRow);
		titleBar.addView(titleDivider);

		// content
		contentDivider = new View(context);
		contentDivider.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources
				.getDimension(R.dimen.divider_line_height), Gravity.BOTTOM));

		contentContainer = new FrameLayout(context);
		// The container starts with only its own bottom divider; content views are added over it.
		contentContainer.addView(contentDivider);

		// this view
		setOrientation(LinearLayout.VERTICAL);
		addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(contentContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Starts collapsed, so the content frame is GONE until the first toggle.
		setGroupExpanded(false);

		titleBar.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View arg0) {
				// Reads the current flag, so each click flips it: collapsed, then expanded, then
				// collapsed again.
				setGroupExpanded(!expanded);
			}
		});

		/* Theme initialization */
		Resources res = getResources();
		selectAllIcon.setImageDrawable(res.getDrawable(R.drawable.thumb_normal));
		titleDivider.setBackgroundColor(res.getColor(R.color.divider_bg));
		contentDivider.setBackgroundColor(res.getColor(R.color.divider_bg));
		cacheSizeText.setTextColor(res.getColor(R.color.secondary_textcolor));
		titleBar.setBackgroundColor(res.getColor(R.color.group_title_bg));

	}

	/**
	 * 选择框的点击事件
	 */
	public void setCheckBoxClickListenser(View.OnClickListener l) {
		// Installing a listener makes the checkbox take its own clicks, which then no longer reach
		// the title bar's toggle.
		checkBox.setOnClickListener(l);
	}

	public void setGroupChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public final boolean isGroupChecked() {
		return checkBox.isChecked();
	}

	public void setGroupTitle(String title) {
		groupTitle.setText(title);
	}

	public void setContentView(View view) {
		// Adds rather than replaces. Earlier content and the divider stay, and each call stacks
		// another child in the frame, drawn above the ones before it.
		contentContainer.addView(view);
	}

	public void setGroupExpanded(boolean expanded) {
		this.expanded = expanded;
		// An OutOfMemoryError while loading the arrow is swallowed, so the indicator keeps its
		// previous image while the title color and content visibility still update.
		try {
			indicator.setImageDrawable(getResources()
					.getDrawable(expanded ? R.drawable.indicator_up : R.drawable.indicator_down));
		} catch (OutOfMemoryError e) {
		}
		groupTitle.setTextColor(getResources().getColor(expanded ? R.color.group_title_expand : R.color.group_title_normal));
		// GONE, not INVISIBLE, so a collapsed group takes no space below the title bar.
		contentContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	public void setVisible(boolean visible) {
		ViewUtil.setVisibility(this, visible ? View.VISIBLE : View.GONE);
	}

	public void setIndicatorVisible(boolean visible) {
		// Hiding the indicator leaves the expand toggle working; only the arrow disappears.
		ViewUtil.setVisibility(indicator, visible ? View.VISIBLE : View.GONE);
	}

	public void setCheckboxVisible(boolean visible) {
		ViewUtil.setVisibility(checkBox, visible ? View.VISIBLE : View.GONE);
	}
	
	public void setCacheSize(String text) {
		cacheSizeText.setText(text);
	}
}
