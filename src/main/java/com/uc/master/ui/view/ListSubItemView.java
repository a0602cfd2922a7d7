/*
 * Builds a child row in code: icon, title, size text and checkbox in a horizontal row, with a
 * bottom divider drawn over it. The checkbox starts neither clickable nor focusable, so taps reach
 * the row unless a listener is installed. Setters change the texts, the icon, the check state and
 * the visibility of the icon and divider.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

public class ListSubItemView extends FrameLayout {
	private ImageView iconView;
	private TextView titleView;
	private TextView cacheSizeView;
	private UcCheckBox checkBox;
	private View dividerLine;
	private LinearLayout contentRow;
	public ListSubItemView(Context context) {
		super(context);
		Resources res = getResources();
		iconView = new ImageView(context);
		// The icon takes no clicks or focus, leaving the row as the touch target.
		iconView.setClickable(false);
		iconView.setFocusable(false);

		int iconSize = (int) res.getDimension(R.dimen.child_item_icon_size);
		LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(iconSize,
				iconSize);
		iconViewLp.leftMargin = (int) res.getDimension(R.dimen.item_icon_margin_left);
		iconView.setLayoutParams(iconViewLp);
		
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 1 lets the title take the leftover width, pushing the size text and checkbox to
		// the right end.
		LinearLayout.LayoutParams titleViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
		titleViewLp.leftMargin = (int) res.getDimension(R.dimen.list_item_content_margin_left);
		titleView.setLayoutParams(titleViewLp);
		
		
		// Uses default text styling and wrap-content size, since no params are set.
		cacheSizeView = new TextView(context);
		
		checkBox = new UcCheckBox(context);
		checkBox.setFocusable(false);
		// Taps on the box fall through to the row by default; setCheckBoxClickListener changes
		// this.
		checkBox.setClickable(false);
		int checkBoxPaddingLeft = (int) res.getDimension(R.dimen.checkbox_margin_left);
		int checkBoxPaddingRight = (int) res.getDimension(R.dimen.list_item_content_margin_right);
		// Padding instead of margins widens the checkbox's touch area and spaces it from the right
		// edge.
		checkBox.setPadding(checkBoxPaddingLeft, 0, checkBoxPaddingRight, 0);
		LinearLayout.LayoutParams checkboxLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		checkBox.setLayoutParams(checkboxLp);
		
		contentRow = new LinearLayout(context);
		contentRow.setGravity(Gravity.CENTER_VERTICAL);
		contentRow.addView(iconView);
		contentRow.addView(titleView);
		contentRow.addView(cacheSizeView);
		contentRow.addView(checkBox);
		
		dividerLine = new View(context);
		int dividerLineHeight = (int) res.getDimension(R.dimen.divider_line_height);
		// Bottom gravity in the frame lays the divider over the row's bottom edge instead of
		// adding height.
		dividerLine.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				dividerLineHeight, Gravity.BOTTOM));
		
		addView(contentRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(dividerLine);
		
		/* Theme initialization */
		Resources resources = getResources();
		titleView.setTextColor(resources.getColor(R.color.primary_textcolor));
		cacheSizeView.setTextColor(resources.getColor(R.color.secondary_textcolor));
		dividerLine.setBackgroundColor(resources.getColor(R.color.divider_bg));
	}
	
	public void setIconDrawable(Drawable iconDrawable) {
		iconView.setImageDrawable(iconDrawable);
	}

    public void setIconVisible (boolean visible) {
        if(!visible) {
            LinearLayout.LayoutParams titleViewLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            // Hiding the icon swaps the title's left margin for list_item_icon_margin_left,
            // editing the existing params object in place.
            titleViewLp.leftMargin = (int) getResources().getDimension(R.dimen.list_item_icon_margin_left);
        }
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
	
	public void setDividerVisible(boolean visible) {
		dividerLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
    public void setTitle(String title) {
        titleView.setText(title);
    }
    
    public void setCacheSize(String cacheSize) {
        cacheSizeView.setText(cacheSize);
    }
    
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
    
    public void setCheckBoxClickListener(View.OnClickListener listener) {
        // Setting a listener makes the checkbox clickable, so from then on it takes its own taps
        // instead of passing them to the row.
        checkBox.setOnClickListener(listener);
    }
}
