/*
 * A header row for a collapsible file group: dot, title and arrow in a horizontal row, with size
 * text pinned at the right edge on top. The constructor builds every view from dimension resources
 * and starts collapsed. setData fills the title and size from FileGroupData or from plain values.
 * setExpanded switches the arrow image and the title colour.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.format.SizeFormatter;

public class FileGroupView extends FrameLayout {
	private ImageView    arrowView;
	private TextView     titleView;
	private TextView     sizeView; // 大小
	private LinearLayout headerLayout;

	private ImageView    dotView; // 圆点
	/**
	 * Only set by the FileGroupData overload; the string overload leaves it unchanged.
	 */
	private FileGroupData data;


	public FileGroupView(final Context context) {
		super(context);

		final Resources resources = this.getResources();

		this.dotView = new ImageView(context);
		// Not clickable, so taps fall through to the parent.
		this.dotView.setClickable(false); // set header dot not handler click event
		// getDimension returns pixels, and the cast truncates, e.g. 7.5 becomes 7.
		int dotSize = (int) resources.getDimension(R.dimen.header_dot_size);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
		layoutParams.leftMargin = (int) resources.getDimension(R.dimen.header_dot_margin_left);
		this.dotView.setLayoutParams(layoutParams);

		// Pixel sizes are applied with COMPLEX_UNIT_PX so the already scaled value is not scaled
		// again.
		float textSize = resources.getDimension(R.dimen.header_text_size);
		this.titleView = new TextView(context);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.header_text_size));
		layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) resources.getDimension(R.dimen.group_text_margin_left);
		this.titleView.setLayoutParams(layoutParams);

		this.arrowView = new ImageView(context);
		layoutParams =
				new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.group_indicator_width),
						LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) resources.getDimension(R.dimen.group_indicator_margin_left);
		this.arrowView.setLayoutParams(layoutParams);

		// header layout
		this.headerLayout = new LinearLayout(context);
		this.headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The header fills the width at a fixed height, centred in the frame.
		this.headerLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) resources.getDimension(R.dimen.header_layout_height),
				Gravity.CENTER));
		this.headerLayout.addView(this.dotView);
		this.headerLayout.addView(this.titleView);
		this.headerLayout.addView(this.arrowView);

		this.sizeView = new TextView(context);
		this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The size text is a sibling of the header in the frame, so it is drawn over the header's
		// right end.
		FrameLayout.LayoutParams frameLayoutParams =
				new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		frameLayoutParams.rightMargin = (int) resources.getDimension(R.dimen.check_box_margin_right);
		this.sizeView.setLayoutParams(frameLayoutParams);

		this.addView(this.headerLayout);
		this.addView(this.sizeView);

		// Collapsed by default: down arrow and normal title colour until data arrives.
		this.setExpanded(false); // initilize as collapse

		Resources res = getResources();
		this.dotView.setImageDrawable(res.getDrawable(R.drawable.thumb_normal));
		this.sizeView.setTextColor(res.getColor(R.color.secondary_textcolor));
		this.setBackgroundColor(res.getColor(R.color.group_title_bg));
	}

	public void setData(FileGroupData data, boolean isExpand) {
		this.data = data;
		this.titleView.setText(this.data.title);
		this.sizeView.setText(SizeFormatter.format(this.data.size, true));
		this.setExpanded(isExpand);
	}

	public void setData(String strTitle, long cacheSize, boolean isExpand) {
		this.titleView.setText(strTitle);
		// A negative size shows empty text, e.g. -1 hides the size while 0 is still formatted.
		String sizeText = cacheSize >= 0 ? SizeFormatter.format(cacheSize, true) : "";
		this.sizeView.setText(sizeText);
		this.setExpanded(isExpand);
	}

	public void setExpanded(boolean isExpand) {
		// An OutOfMemoryError while loading the arrow is swallowed. The arrow keeps its old image,
		// but the title colour below is still updated.
		try {
			this.arrowView.setImageDrawable(this.getResources()
					.getDrawable(isExpand ? R.drawable.indicator_up : R.drawable.indicator_down));
		} catch (OutOfMemoryError err) {
			// 忽略
		}
		this.titleView.setTextColor(this.getResources()
				.getColor(isExpand ? R.color.group_title_expand : R.color.group_title_normal));
	}

	/**
	 * The text is shown as given, without SizeFormatter.
	 */
	public void setCacheSize(String sizeText) {
		this.sizeView.setText(sizeText);
	}
}
