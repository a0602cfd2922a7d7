/*
 * Builds a child cache row entirely in code. A horizontal LinearLayout holds the icon, a weighted
 * title, the size and a checkbox, and a bottom divider is overlaid in the FrameLayout. setData
 * binds a CacheItem; when the item has no icon, it hides the icon and changes the title margin.
 * Checkbox toggles go to the item's TreeNode check logic, and setDividerVisible shows or hides the
 * divider.
 */
package com.ucweb.master.fileclean.zutil.standard;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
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
 * Cache item view, which displays the item icon, name and cache size together with
 * a checkbox.
 */
public class CacheItemView extends FrameLayout {
	
	/**
	 * Assigned by setData and read by checkListener, so setData must run before the checkbox is
	 * used.
	 */
	CacheItem item;
	
	private ImageView 	iconView;
	private TextView 	titleView;
	private TextView 	sizeView;
	
	private UcCheckBox checkBox;
	
	private LinearLayout rowLayout;
	private View 		 divider;

	private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(UcCheckBox uc, boolean isChecked) {
			item.setChecked(isChecked);
		}
	};
	
	public CacheItemView(Context context) {
		super(context);
		
		Resources res = getResources();
		
		// Setup the icon.
		iconView = new ImageView(context);
		iconView.setClickable(false);
		iconView.setFocusable(false);
		int w = (int) res.getDimension(R.dimen.child_item_icon_size);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		params.leftMargin = (int) res.getDimension(R.dimen.item_icon_margin_left);
		iconView.setLayoutParams(params);
		
		// Setup the title view.
		titleView = new TextView(context);
		titleView.setTextColor(res.getColor(R.color.primary_textcolor));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// WRAP_CONTENT width with weight 1.0 makes the title take all leftover width, pushing the
		// size label and checkbox to the right end.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		titleView.setLayoutParams(params);
		
		// Setup the size view.
		sizeView = new TextView(context);
		sizeView.setTextColor(res.getColor(R.color.secondary_textcolor));
		
		// Setup the checkbox.
		checkBox = new UcCheckBox(context);
		checkBox.setFocusable(false);
		// The checkbox gets its spacing from padding rather than margins, which also widens its
		// touch area.
		checkBox.setPadding((int) res.getDimension(R.dimen.checkbox_margin_left), 0,
						(int) res.getDimension(R.dimen.list_item_content_margin_right), 0);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.FILL_PARENT);		
		checkBox.setLayoutParams(params);
		
		// Setup the row linear layout.
		rowLayout = new LinearLayout(context);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		rowLayout.addView(iconView);
		rowLayout.addView(titleView);
		// sizeView has no explicit LayoutParams, so LinearLayout's default wrap-content params
		// apply to it.
		rowLayout.addView(sizeView);
		rowLayout.addView(checkBox);
		
		// Setup the divider line.
		divider = new View(context);
        divider.setBackgroundColor(res.getColor(R.color.divider_bg));
		int h = (int) res.getDimension(R.dimen.divider_line_height);
		// Gravity.BOTTOM pins the divider to the row's bottom edge; it is added after rowLayout,
		// so it is drawn on top of it.
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, h, Gravity.BOTTOM);
        divider.setLayoutParams(fp);
		
		addView(rowLayout, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		addView(divider);
		
		setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
	}

	public void setData(CacheItem item) {
		this.item = item;
		
		// Detaching the listener keeps the restore of the stored state from calling
		// item.setChecked and rippling through the tree.
		checkBox.setOnCheckStateChangedListener(null);
		checkBox.setChecked(this.item.isChecked());
		checkBox.setOnCheckStateChangedListener(checkListener);
		
		titleView.setText(this.item.name);
		sizeView.setText(FileSizeUtil.formatSize(this.item.size, true));
		
		iconView.setImageDrawable(this.item.icon);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		// With an icon, the title uses list_item_content_margin_left; without one, the icon is set
		// to GONE and the title uses list_item_icon_margin_left instead.
		params.leftMargin = (int) getResources().getDimension(this.item.icon != null
						? R.dimen.list_item_content_margin_left : R.dimen.list_item_icon_margin_left);
		iconView.setVisibility(this.item.icon != null ? View.VISIBLE : View.GONE);
	}
	
	public void setDividerVisible(boolean visible) {
		divider.setVisibility(visible ? VISIBLE : GONE);
	}
}
