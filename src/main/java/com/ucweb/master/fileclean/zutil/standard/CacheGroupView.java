/*
 * Inflates a cache row layout and binds a CacheItem's name, formatted size, icon and check state.
 * Toggling the checkbox calls setChecked on the item, which through TreeNode also updates its
 * children and its parent. setExpand switches between two divider lines, and the constructor
 * starts the row collapsed.
 */
package com.ucweb.master.fileclean.zutil.standard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.UcCheckBox;

/**
 * Cache item view.
 *
 */
public class CacheGroupView extends FrameLayout {
	
	/**
	 * Assigned in setData and read by checkListener, so setData must run before the checkbox can
	 * be toggled.
	 */
	CacheItem item;
	
	private ImageView 	iconView;
	private TextView 	titleView;
	private TextView 	sizeView;
	
	private UcCheckBox checkBox;
	
	private View divider;
	private View expandDivider;

	private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(UcCheckBox uc, boolean isChecked) {
			item.setChecked(isChecked);
		}
	};
	
	public CacheGroupView(Context context) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View toAdd = inflater.inflate(R.layout.list_item_view,	this, true);
		titleView = (TextView) toAdd.findViewById(R.id.item_title);
		sizeView = (TextView) toAdd.findViewById(R.id.item_cachesize);
		int iconWidth = (int) toAdd.getResources().getDimension(R.dimen.list_item_icon_size);
		iconView = (ImageView) toAdd.findViewById(R.id.item_icon);
		// Reuses the inflated LayoutParams, cast to LinearLayout's type, so margins set in the
		// layout are kept while width and height are overridden to list_item_icon_size.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		params.width = iconWidth;
		params.height = iconWidth;
		iconView.setLayoutParams(params);
		iconView.setFocusable(false);
		iconView.setClickable(false);
		divider = toAdd.findViewById(R.id.divider_line);
		expandDivider = toAdd.findViewById(R.id.expand_divider_line);
		checkBox = (UcCheckBox) toAdd.findViewById(R.id.item_checkbox);
		checkBox.setFocusable(false);
		setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
		setExpand(false);
	}

	public void setData(CacheItem item) {
		this.item = item;
		
		// The listener is removed while the checked state is restored, so binding a row does not
		// push that state back into the item and its tree.
		checkBox.setOnCheckStateChangedListener(null);
		checkBox.setChecked(this.item.isChecked());
		checkBox.setOnCheckStateChangedListener(checkListener);

		titleView.setText(this.item.name);
		sizeView.setText(FileSizeUtil.formatSize(this.item.size, true));
		
		iconView.setImageDrawable(this.item.icon);
	}
	
	public void setExpand(boolean expand) {
        // Exactly one divider is visible at a time: expanded shows expandDivider, and collapsed
        // shows divider.
        divider.setVisibility(expand ? GONE : VISIBLE);
        expandDivider.setVisibility(expand ? VISIBLE : GONE);	
	}
}
