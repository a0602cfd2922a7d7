/*
 * Builds a group header row in code. A horizontal LinearLayout holds a dot icon, the title and an
 * expand indicator, and a size label is overlaid at the right edge of the FrameLayout. setData
 * fills the title and formatted size, either from a FileGroup or from raw values, and setExpanded
 * swaps the indicator image and the title colour. The constructor calls setExpanded(false), so a
 * new header starts collapsed.
 */
package com.ucweb.master.fileclean.zutil.advanced;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;

public class FileGroupView extends FrameLayout {	
	
	private LinearLayout headerLayout;
	
	private ImageView dotView;
	private ImageView indicatorView;
	private TextView titleView;
	private TextView sizeView;
	
	private FileGroup group;

	public FileGroupView(Context context) {
		super(context);
		
		Resources res = getResources();
		
		dotView = new ImageView(context);
		dotView.setClickable(false);
		int w = (int) res.getDimension(R.dimen.header_dot_size);
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(w, w);
		params.leftMargin = (int) res.getDimension(R.dimen.header_dot_margin_left);
		dotView.setLayoutParams(params);
		
		// textSize is reused for sizeView further down, so the title and size labels use the same
		// pixel size.
		float textSize = res.getDimension(R.dimen.header_text_size);
		titleView = new TextView(context);
		// COMPLEX_UNIT_PX is needed because getDimension already returns pixels; the default SP
		// unit would scale the value a second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.header_text_size));
		params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) res.getDimension(R.dimen.group_text_margin_left);
		titleView.setLayoutParams(params);
		
		indicatorView = new ImageView(context);
		params =  new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.group_indicator_width), FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) res.getDimension(R.dimen.group_indicator_margin_left);
		indicatorView.setLayoutParams(params);
		
		headerLayout = new LinearLayout(context);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams fp = 
		    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) res.getDimension(R.dimen.header_layout_height), Gravity.CENTER);
		headerLayout.setLayoutParams(fp);	
		
		headerLayout.addView(dotView);
		headerLayout.addView(titleView);
		headerLayout.addView(indicatorView);
		
		sizeView = new TextView(context);
		sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The size label is a direct child of the FrameLayout rather than of headerLayout, so it
		// stays pinned right and vertically centred however wide the title is.
		fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		fp.rightMargin = (int) res.getDimension(R.dimen.check_box_margin_right);
		sizeView.setLayoutParams(fp);
		
		addView(headerLayout);
		addView(sizeView);
		
		setExpanded(false);
		
		Resources themeRes = getResources();
		
		dotView.setImageDrawable(themeRes.getDrawable(R.drawable.thumb_normal));
		sizeView.setTextColor(themeRes.getColor(R.color.secondary_textcolor));
		setBackgroundColor(themeRes.getColor(R.color.group_title_bg));
	}	
	
	public void setData(FileGroup group, boolean expanded) {
		this.group = group;
		titleView.setText(this.group.title);
		// The title and totalSize are read once here, so later changes to the group show only
		// after setData is called again.
		sizeView.setText(FileSizeUtil.formatSize(this.group.totalSize, true));
		
		setExpanded(expanded);
	}
	
	public void setData(String title, long size, boolean expanded) {
		titleView.setText(title);
		String sizeText = "";
		// A negative size leaves the size label empty; for example, size -1 shows only the title.
		if (size >= 0) 
			sizeText = FileSizeUtil.formatSize(size, true);
			
		sizeView.setText(sizeText);
		
		setExpanded(expanded);
	}

	public void setExpanded(boolean expnaded) {
		// An OutOfMemoryError while loading the indicator drawable is swallowed and the old image
		// stays, so the title colour below is still updated.
		try {
			indicatorView.setImageDrawable(getResources().getDrawable(
				expnaded ? R.drawable.indicator_up : R.drawable.indicator_down));
		} catch (OutOfMemoryError e) {
			// Ignored.
		}
			
		titleView.setTextColor(getResources().getColor(
				expnaded ? R.color.group_title_expand : R.color.group_title_normal));
	}
	
	/**
	 * Sets the size label text exactly as given, without going through formatSize.
	 */
	public void setCacheSize(String cacheSize) {
		sizeView.setText(cacheSize);
	}
}
