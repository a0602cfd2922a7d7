/*
 * An ExpandableListView with no selector, group indicator, dividers, scrollbars or fading edges
 * that, after setExpanded(true), measures itself tall enough to hold every row instead of
 * scrolling within a fixed height.
 */
package com.ucweb.master.clearmaster.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustomExpandListView extends ExpandableListView {
	private boolean expanded = false;

	public CustomExpandListView(Context context) {
		super(context);
		initView();
	}

	public CustomExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CustomExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setCacheColorHint(0);
		setSelector(new ColorDrawable(0));
		setGroupIndicator(null);
		setDivider(null);
		setDividerHeight(0);
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// Let the list take the full height of all its items
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
