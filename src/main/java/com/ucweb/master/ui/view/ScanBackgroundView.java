/*
 * Fills its frame with a centered column: a themed image with a single-line slogan below it. Sizes
 * are fixed values converted by DensityUtils.toPixels, while the color and the text come from
 * resources. Nothing changes after construction.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.drawable2.ThemeResources;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.view.ProImageView;

public class ScanBackgroundView extends FrameLayout {
	
	private ProImageView iconView;
	private TextView sloganText;
	private LinearLayout contentLayout;
	
	public ScanBackgroundView(Context context) {

        super(context);
        iconView = new ProImageView(context);
		// Rounded to whole pixels; the image is a square of this size.
		int size = Math.round(DensityUtils.toPixels(98));
        iconView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		ThemeResources tm = ThemeProvider.getTheme();
		iconView.setImage(tm.getDrawable(1564313422));

		sloganText = new TextView(context);
		// The slogan stays on one line instead of wrapping, so the column never grows taller than
		// the image, the margin and one line of text.
		sloganText.setSingleLine();
		sloganText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPixels(16));
		sloganText.setTextColor(getResources().getColor(R.color.scan_bg_text_color));
		sloganText.setText(getResources().getString(R.string.app_slogan));
		LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This top margin is the gap between the image and the slogan.
		par1.topMargin = Math.round(DensityUtils.toPixels(12));
		sloganText.setLayoutParams(par1);

        contentLayout = new LinearLayout(context);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(iconView);
		contentLayout.addView(sloganText);
		
		// MATCH_PARENT makes the column fill the frame. contentLayout's own CENTER gravity then
		// centers the image and the text inside it.
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
        addView(contentLayout, fParams);
	}
}
