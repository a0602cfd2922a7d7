/*
 * Builds one list row in code: a horizontal band of icon, stretching title and trailing arrow,
 * placed above a thin divider line. The constructor sizes every part from dimension resources and
 * sets the title color, divider color and arrow image. setData then fills the title and icon from
 * an EntryItem, and setDividerEnable shows or collapses the divider.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.mainpage.entry.EntryItem;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.view.ProImageView;

public class MainListItemView extends LinearLayout {

	private ProImageView iconView;
	private ProImageView arrowView;
	private TextView titleView;
	private LinearLayout contentLayout;
	private View dividerView;
	public MainListItemView(Context context){
		super(context);

		final Resources resources = getResources();
		iconView = new ProImageView(context);
		iconView.setFocusable(false);
		// padding sets both side margins of the icon, and it is also used in the divider's left
		// indent, so changing it moves both.
		final int padding = (int)resources.getDimension(R.dimen.main_function_listitem_padding);
		final int imgSize = (int)resources.getDimension(R.dimen.main_function_listitem_icon_size);
		LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(imgSize,imgSize);
		par1.leftMargin = padding;
		par1.rightMargin = padding;
		iconView.setLayoutParams(par1);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.main_function_listitem_text_size));
		// Width WRAP_CONTENT with weight 1 lets the title take all the space left between the icon
		// and the arrow, which pushes the arrow to the right edge.
		LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1);
		titleView.setLayoutParams(par2);

		arrowView = new ProImageView(context);
		arrowView.setFocusable(false);
		final int indicatorSize = (int)resources.getDimension(R.dimen.indicator_size);
		LinearLayout.LayoutParams indicatorParam = new LinearLayout.LayoutParams(indicatorSize,indicatorSize);
		indicatorParam.rightMargin = (int)resources.getDimension(R.dimen.main_function_listitem_margin_right);
		arrowView.setLayoutParams(indicatorParam);


		contentLayout = new LinearLayout(context);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		contentLayout.addView(iconView);
		contentLayout.addView(titleView);
		contentLayout.addView(arrowView);

		dividerView = new View(context);
		final int dividerHeight = (int)resources.getDimension(R.dimen.sub_divider_line_height);
		LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
		// The divider starts where the title starts: icon left margin plus icon width plus icon
		// right margin. For example, a padding of 10 px and an icon of 40 px give an indent of 60
		// px.
		dividerParam.leftMargin = padding*2 + imgSize;
		dividerView.setLayoutParams(dividerParam);

		setOrientation(LinearLayout.VERTICAL);
		// Children never take focus, so focus lands on the row itself and not on its icon, title
		// or arrow.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(contentLayout);
		addView(dividerView);

		{
			Resources res = getResources();
			titleView.setTextColor(res.getColor(R.color.primary_textcolor));
			dividerView.setBackgroundColor(res.getColor(R.color.divider_bg));
			arrowView.setImage(res.getDrawable(R.drawable.right_indicator));
		}
	}

	/**
	 * data must be non-null. titleRes is resolved as a string resource, and actionId is the
	 * drawable key looked up in the theme that is active at the time of the call.
	 */
	public void setData(EntryItem data) {
		titleView.setText(getResources().getString(data.titleRes));
		iconView.setImage(ThemeProvider.getTheme().getDrawable(data.actionId));
	}
	public void setDividerEnable(boolean isVisible) {
		// GONE, unlike INVISIBLE, also removes the divider's height from the row.
		dividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
}
