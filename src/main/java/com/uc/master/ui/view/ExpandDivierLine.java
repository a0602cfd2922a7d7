/*
 * Draws a bottom-aligned horizontal divider broken by an arrow image: a short line, the arrow,
 * then a line to the right edge. All three constructors share initViews, so the view works both
 * when built in code and when inflated from XML.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.master.R;

/**
 * 展开列表的时候，子item上面的“分割线-->”
 * 
 */
public class ExpandDivierLine extends FrameLayout {
	private View leftLine;
	private View rightLine;
	private ImageView arrow;
	public ExpandDivierLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	public ExpandDivierLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	public ExpandDivierLine(Context context) {
		super(context);
		initViews(context);
	}
	private void initViews(Context context) {
		Resources res = getResources();
		int arrowLeftMargin = (int) res.getDimension(R.dimen.expand_arrow_left_margin);
		int subDividerLineHeight = (int) res.getDimension(R.dimen.sub_divider_line_height);
		
		leftLine = new View(context);
		// The left line's width equals the arrow's left margin, so it ends exactly where the arrow
		// starts.
		LayoutParams leftLineLp = new LayoutParams(arrowLeftMargin, subDividerLineHeight, Gravity.BOTTOM | Gravity.LEFT);
		leftLine.setLayoutParams(leftLineLp);
		leftLine.setBackgroundColor(res.getColor(R.color.divider_bg));
		
		int arrowWidth = (int) res.getDimension(R.dimen.expand_divider_arrow_width);
		int arrowHeight = (int) res.getDimension(R.dimen.expand_divider_line_height);
		arrow = new ImageView(context);
		// Bottom gravity on all three children lines up their bottom edges, even though the arrow
		// has its own height.
		LayoutParams arrowLp = new LayoutParams(arrowWidth, arrowHeight, Gravity.BOTTOM | Gravity.LEFT);
		arrowLp.leftMargin = arrowLeftMargin;
		arrow.setLayoutParams(arrowLp);
		arrow.setImageDrawable(res.getDrawable(R.drawable.divider_arrow));
		
		rightLine = new View(context);
		LayoutParams rightLineLp = new LayoutParams(LayoutParams.MATCH_PARENT, subDividerLineHeight, Gravity.BOTTOM | Gravity.LEFT);
		// Starts where the arrow ends. A 20px margin and a 12px arrow give a line from 0 to 20,
		// the arrow from 20 to 32, and this line from 32 to the right edge.
		rightLineLp.leftMargin = arrowWidth + arrowLeftMargin;
		rightLine.setLayoutParams(rightLineLp);
		rightLine.setBackgroundColor(getResources().getColor(R.color.divider_bg));
		
		addView(leftLine);
		addView(arrow);
		addView(rightLine);		
	}
}
