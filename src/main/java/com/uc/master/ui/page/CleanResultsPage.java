/*
 * A card view that inflates clean_result_page into itself and shows the size freed by a cleaning
 * run, split into a number and a unit, together with the all-time total from CleanStatistics.
 * Callers supply the indicator image and guide button text and can reach the guide button to
 * attach their own handler. The right button opens Launcher for the current AppEnv.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valrerix.android.clearmaster.util.CleanStatistics;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;
import cn.com.valrerix.android.clearmaster.util.Launcher;

import com.ucweb.base.AppEnv;
import com.ucweb.master.R;

/**
 * Card view showing the result of a cleaning run.
 */
public class CleanResultsPage extends FrameLayout {
	
	private ImageView rightButton;
	private TextView sizeText;
	private TextView unitText;
	private ImageView indicatorImage;
	private TextView historyText;
	private Button guideButton;

	public View getGuideButton() {
		return guideButton;
	}

	/**
	 * Set the normal indicator status...
	 */
	public void setIndicateDrawable(Drawable drawable) {
		indicatorImage.setImageDrawable(drawable);
	}
	
	
	/**
	 * Set text for the guide button.
	 */
	public void setGuideButtonText(String text) {
		guideButton.setText(text);
	}
	
	/**
	 * Set cleaned size of this..
	 */
	public void setClearSize(long size) {
		// The number and unit come from two FileSizeFormatter overloads. The history line reads
		// the running total from CleanStatistics, so it only includes this run if that total was
		// updated before this call.
		sizeText.setText(FileSizeFormatter.format(size, false));
		unitText.setText(FileSizeFormatter.format(size));
		historyText.setText(getContext().getString(R.string.clean_memory_total_size_string,
				FileSizeFormatter.format(CleanStatistics.getTotalCleanedSize(), true)));
	}

	/**
	 * Constructor.
	 */
	public CleanResultsPage(Context context) {
		super(context);
		
		// Passing this with true attaches the inflated layout directly to this frame, and all
		// child views below are looked up in it.
		View view = LayoutInflater.from(context).inflate(R.layout.clean_result_page, this, true);
		
		rightButton = (ImageView) view.findViewById(R.id.right_button);
		sizeText = (TextView) view.findViewById(R.id.clear_size);
		unitText = (TextView) view.findViewById(R.id.clear_unit);
		indicatorImage = (ImageView) view.findViewById(R.id.indicator_image);
		historyText = (TextView) view.findViewById(R.id.clear_history_result);
		guideButton = (Button) view.findViewById(R.id.guide_button);
		
		rightButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The launch uses the current AppEnv, not the view's own context.
				Launcher.launch(AppEnv.current());
			}
		});

	}
}
