package com.ucweb.master.ui.view;

import android.content.Context;
import android.widget.ListView;

import com.ucweb.master.R;

public class UcListView extends ListView {

	private boolean expanded = false;

	public UcListView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setFadingEdgeLength(0);
		// A transparent cache hint keeps list scrolling from painting a solid background.
		setCacheColorHint(0x00000000);
		setSelector(getResources().getDrawable(R.drawable.listview_item_selector));
	}

	/**
	 * Set whether the list is expanded; when it is expanded, it is measured with a very large AT_MOST height.
	 * 
	 * @param expanded
	 *            expand or not
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec. With AT_MOST the
			// list measures to the full height of its rows instead of scrolling.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
