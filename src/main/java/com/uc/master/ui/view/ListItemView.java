/*
 * Wraps an inflated row layout holding an icon, title, size subtitle, checkbox, divider line and
 * ExpandDivierLine, and exposes setters for their text, visibility and checkbox behavior. The
 * expand divider starts hidden, and the plain divider and expand divider are toggled
 * independently.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

public class ListItemView extends FrameLayout {
	private TextView        titleView;
	private UcCheckBox      checkBox;
	private TextView        subTitleView;
	private ImageView       iconView;
	private View            dividerLine;
	private ExpandDivierLine expandDivider;

	public ListItemView(Context context) {
		super(context);
		// Inflating with attachToRoot true puts the layout inside this frame and returns this
		// view, so the lookups below search its children.
		View listItemView = LayoutInflater.from(context).inflate(R.layout.list_item_view, this, true);
		// The casts assume the layout defines these ids with these view types; a mismatch fails
		// here with a ClassCastException.
		titleView = (TextView) listItemView.findViewById(R.id.item_title);
		checkBox  = (UcCheckBox)listItemView.findViewById(R.id.item_checkbox);
		subTitleView = (TextView) listItemView.findViewById(R.id.item_cachesize);
		iconView  = (ImageView) listItemView.findViewById(R.id.item_icon);
		dividerLine = listItemView.findViewById(R.id.divider_line);
		expandDivider = (ExpandDivierLine) listItemView.findViewById(R.id.expand_divider_line);
		iconView.setFocusable(false);
		iconView.setClickable(false);
		setExpand(false);
    }

	public void setIconDrawable(Drawable drawable) {
		// Any icon update makes the icon visible again, overriding an earlier
		// setIconEnabled(false).
		if(iconView.getVisibility() != View.VISIBLE)
			iconView.setVisibility(View.VISIBLE);
		iconView.setImageDrawable(drawable);
	}

    public void setIconSize(int size) {
        // Precondition: the icon's parent in the layout must be a LinearLayout, or this cast
        // throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)iconView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;

        // Setting the params again requests a new layout, so the size change is applied.
        iconView.setLayoutParams(layoutParams);

    }

    public void setIconEnabled (boolean enable) {
        iconView.setVisibility(enable? View.VISIBLE:View.GONE);
    }

	public void setTitle(String title) {
		titleView.setText(title);
	}
    
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

	public void setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
	}
    
    public void setChecked(boolean checked) {
    	checkBox.setChecked(checked);
    }
    
    public void setCheckBoxClickable(boolean clickable) {
        checkBox.setClickable(clickable);
    }
    
    public void setCheckBoxFocusable(boolean focusable) {
        checkBox.setFocusable(focusable);
    }
    
    public void setCheckBoxClickListener(View.OnClickListener listener) {
    	// Installing a listener makes the checkbox clickable again, even after
    	// setCheckBoxClickable(false).
    	checkBox.setOnClickListener(listener);
    }
    
    public void setDividerEnable(boolean enable) {
    	dividerLine.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
    
    public void setExpand(boolean expand) {
    	expandDivider.setVisibility(expand? View.VISIBLE : View.GONE);
    }

    public void setCheckboxVisible(boolean visible) {
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
