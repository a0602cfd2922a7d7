/*
 * Lays out one entry row: an icon, a title that fills the width and a right-side indicator, with a
 * thin divider below. setData fills the icon and title from an EntryItem's resource ids, and the
 * divider can be toggled per row.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

public class MainListItemView extends LinearLayout {
	private ImageView iconView;
	private TextView titleView;
	private ImageView indicatorView;
	private View dividerLine;
    private LinearLayout contentRow;
	public MainListItemView(Context context) {
		super(context);
		Resources resources = getResources();
		iconView = new ImageView(context);
		iconView .setFocusable(false);
		// One padding value sits on both sides of the icon and also feeds the divider offset
		// below.
		int padding = (int)resources.getDimension(R.dimen.main_function_listitem_padding);
		int iconSize = (int)resources.getDimension(R.dimen.main_function_listitem_icon_size);
		LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconViewLp.leftMargin = padding;
		iconViewLp.rightMargin = padding;
		iconView.setLayoutParams(iconViewLp);
		
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.main_function_listitem_text_size));
		// Weight 1 lets the title take the leftover width, keeping the indicator at the right end.
		titleView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		indicatorView = new ImageView(context);
		indicatorView.setFocusable(false);
		int indicatorSize = (int)resources.getDimension(R.dimen.indicator_size);
		LinearLayout.LayoutParams indicatorViewLp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		indicatorViewLp.rightMargin = (int)resources.getDimension(R.dimen.main_function_listitem_margin_right);
		indicatorView.setLayoutParams(indicatorViewLp);
		
		contentRow = new LinearLayout(context);
		contentRow.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 1 in the vertical layout gives the content row any height left after the divider.
		contentRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		contentRow.addView(iconView);
		contentRow.addView(titleView);
		contentRow.addView(indicatorView);

		dividerLine = new View(context);
		int dividerLineHeight = (int) resources.getDimension(R.dimen.sub_divider_line_height);
		LayoutParams dividerLineLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				dividerLineHeight);
		// Indents the divider to where the title starts: left padding + icon + right padding, e.g.
		// 16 + 40 + 16 = 72px.
		dividerLineLp.leftMargin = 2 * padding + iconSize;
		dividerLine.setLayoutParams(dividerLineLp);

		setOrientation(LinearLayout.VERTICAL);
		addView(contentRow);
		addView(dividerLine);

		
		/* Theme initialization */
		Resources res = getResources();
		titleView.setTextColor(res.getColor(R.color.primary_textcolor));
		dividerLine.setBackgroundColor(res.getColor(R.color.divider_bg));
		indicatorView.setImageDrawable(res.getDrawable(R.drawable.right_indicator));
	}
	
	public void setData(EntryItem item) {
		// Resolves both resources on every call; the ids must exist, or getString/getDrawable
		// throws Resources.NotFoundException.
		titleView.setText(getResources().getString(item.titleRes));
		iconView.setImageDrawable(getResources().getDrawable(item.iconRes));
	}
	
	public void setDividerEnable(boolean enable) {
    	dividerLine.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

}
