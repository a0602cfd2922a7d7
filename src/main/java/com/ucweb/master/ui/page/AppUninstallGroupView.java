/*
 * Fixed-height group header row for the uninstall list. It is a FrameLayout with a small icon at
 * the left, a single-line title, an expand indicator at the right and a divider along the bottom.
 * The constructor lays everything out once from dimension resources. setTitle and setIndicator are
 * the only later changes, and AppUninstallAdapter makes them each time it binds a header.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.master.R;

final class AppUninstallGroupView extends FrameLayout {
	final AppUninstallPage page;
	private ImageView icon;
	private TextView title;
	private ImageView indicator;
	private View divider;

	public AppUninstallGroupView(AppUninstallPage page, Context context) {
		super(context);
		this.page = page;
		Resources res = getResources();
		int viewHeight = (int) res.getDimension(R.dimen.group_view_height);
		// Uses AbsListView.LayoutParams because the row is handed to a list view, which expects
		// that type for its children.
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, viewHeight));
		setBackgroundColor(res.getColor(R.color.group_title_bg));

		int margin = (int) res.getDimension(R.dimen.unintall_group_margin_x);
		icon = new ImageView(context);
		icon.setImageDrawable(res.getDrawable(R.drawable.thumb_normal));
		int iconSize = (int) res.getDimension(R.dimen.header_dot_size);
		LayoutParams iconLp = new LayoutParams(iconSize, iconSize, Gravity.LEFT
				| Gravity.CENTER_VERTICAL);
		iconLp.leftMargin = margin;
		addView(icon, iconLp);

		title = new TextView(context);
		float header_text_size = res.getDimension(R.dimen.header_text_size);
		// getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, header_text_size);
		title.setSingleLine(true);
		title.setTextColor(res.getColor(R.color.primary_textcolor));
		LayoutParams titleLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The icon sits one shared margin from the left and the title two. For example, a 12-pixel
		// margin puts the icon at 12 and the title at 24.
		titleLp.leftMargin = margin * 2;
		addView(title, titleLp);

		indicator = new ImageView(context);
		int normalIndicatorSize = (int) res.getDimension(R.dimen.indicator_size);
		LayoutParams indicatorLp = new FrameLayout.LayoutParams(normalIndicatorSize,
				normalIndicatorSize, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		indicatorLp.rightMargin = margin;
		addView(indicator, indicatorLp);

		divider = new View(context);
		divider.setBackgroundColor(res.getColor(R.color.divider_bg));
		int dividerHeight = (int) res.getDimension(R.dimen.divider_line_height);
		FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dividerHeight, Gravity.BOTTOM);
		// Added last, so the divider draws over the other children along the bottom edge.
		addView(divider, dividerLp);
	}

	public final void setTitle(String titleText) {

		this.title.setText(titleText);
	}

	public final void setIndicator(Drawable drawable) {
		indicator.setImageDrawable(drawable);
	}
}
