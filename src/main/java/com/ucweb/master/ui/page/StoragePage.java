/*
 * Builds a storage breakdown screen with a chart at the top, tabs for combined, device and SD card
 * scopes when a second volume is detected, an info line, and four rows for media, apps, other and
 * available space. The constructor reads volume sizes, builds the views, creates one float
 * animator per chart slice plus one for the tab indicator, and sets the fixed texts. On the first
 * visibility change a background thread measures media and package sizes and posts each result to
 * the UI thread, where updateItem fills rows 0 to 2. Three parallel percent arrays hold each row's
 * share per scope, and selectedIndex picks which array and total the rows, info line and chart
 * show.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.clearmaster.task.SizeSummary;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.clearmaster.task.StorageUtils2;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.ValueAnimator;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;
import java.util.List;

public class StoragePage extends SceneViewBase {

	/**
	 * Pixel sizes converted once from density-independent values when the class loads;
	 * textSizeLarge is used for tab titles and textSizeSmall for the info line and list rows.
	 */
	static final int textSizeLarge = Math.round(DensityUtils.toPixels(20));
	static final int textSizeSmall = Math.round(DensityUtils.toPixels(15));
	/**
	 * Clamped to at least one pixel so the gap under the tabs stays visible on screens where 1 dp
	 * rounds to 0.
	 */
	private static final int dividerHeight = Math.max(Math.round(DensityUtils.toPixels(1)), 1);
	private static final int indicatorHeight = Math.round(DensityUtils.toPixels(3));
	static final int smallSpacing = Math.round(DensityUtils.toPixels(12));

	/**
	 * Row titles: 0 media, 1 apps, 2 other, 3 available. The same index is used for the row views,
	 * every percent array and chartSlices.
	 */
	String[] labels = new String[4];
	/**
	 * Per-row percent of internalTotal, shown when selectedIndex is 1.
	 */
	float[] mediaPercents = new float[4];
	/**
	 * Per-row percent of externalTotal, shown when selectedIndex is 2; it is written only when a
	 * second volume is detected.
	 */
	float[] secondaryPercents = new float[4];
	/**
	 * Per-row percent of the summed totals, shown when selectedIndex is 0; it equals mediaPercents
	 * when there is no second volume.
	 */
	float[] combinedPercents = new float[4];
	/**
	 * Selected scope: 0 combined, 1 device, 2 SD card. The single-tab layout has no click
	 * listener, so there it stays 0.
	 */
	int selectedIndex = 0;
	private PageTopContainer topContainer;
	private LinearLayout contentLayout;
	private TextView infoText;
	StorageCircleView chartView;
	/**
	 * Underline under the selected tab. It is created only in the three-tab layout and stays null
	 * otherwise.
	 */
	View indicatorBar;

	private List<TextView> labelViews = new ArrayList<>();
	List<TextView> sizeViews = new ArrayList<>();
	List<TextView> percentViews = new ArrayList<>();
	List<TextView> tabViews = new ArrayList<>();

	/**
	 * One animator per row, each given its row index through SegmentUpdateListener.
	 */
	ValueAnimator[] chartSlices = new ValueAnimator[4];
	AnimatorFactory animator;
	/**
	 * While true, updateItem sets start and end values but does not start the slice animators and
	 * tab clicks skip slice animation. The last posted load result clears it.
	 */
	boolean animationPending = true;
	/**
	 * Ensures the measuring thread starts only once per page instance.
	 */
	private boolean loaded = false;

	/**
	 * Byte counts read in the constructor. The Used fields are filled from StorageUtils2's
	 * available-size methods.
	 */
	long internalTotal, internalUsed, externalTotal, externalUsed;

	public StoragePage(Context context) {
		super(context);

		internalTotal = StorageUtils2.getInternalTotalSize();
		internalUsed = StorageUtils2.getInternalAvailableSize();
		externalTotal = StorageUtils2.getExternalTotalSize();
		externalUsed = StorageUtils2.getExternalAvailableSize();
		// If the external query returns nothing usable, the external figures copy the internal
		// ones, which makes hasExternalStorage return false.
		if (externalTotal <= 0 || externalUsed <= 0) {
			externalTotal = internalTotal;
			externalUsed = internalUsed;
		}
		String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String sdPath = StorageUtils2.getSdCardPath();
		// A distinct SD card path counts only if its total differs from the current external
		// total. If the external fields are still a copy of internal, the card replaces them;
		// otherwise the card's sizes are added, e.g. external 32 GB plus a 64 GB card gives 96 GB.
		if (!TextUtils.isEmpty(sdPath) && !defaultPath.equals(sdPath)) {
			long sdTotal = StorageUtils2.getTotalSize(sdPath);
			long sdUsed = StorageUtils2.getAvailableSize(sdPath);
			if (sdTotal > 0 && sdTotal != externalTotal) {
				if (internalTotal == externalTotal && internalUsed == externalUsed) {
					externalTotal = sdTotal;
					externalUsed = sdUsed;
				} else {
					externalTotal += sdTotal;
					externalUsed += sdUsed;
				}
			}
		}

		/* Init views */
		initViews(context);
		// Must follow initViews because the indicator animator captures indicatorBar, which
		// initViews creates.
		initAnimations();
		// Writes into tabViews and labelViews, so it also needs the views built first.
		bindTexts();

	}

	/**
	 * Stacks a top bar, the chart and a bottom area holding the tabs or a single title, the info
	 * line and a scrollable list of four rows. tabViews ends with three entries in the tab layout
	 * and one otherwise, and bindTexts relies on that count.
	 */
	private void initViews(Context context) {
		Resources res = getResources();
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(res.getColor(R.color.white));

		topContainer = new PageTopContainer(context);
		topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
		topContainer.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.storage_circle_background_top)));
		topContainer.getLeftContainer().setOnClickListener(backClickListener);
		contentLayout.addView(topContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) res.getDimension(R.dimen.page_top_container_height)));

		chartView = new StorageCircleView(this, context);
		// A height of 0 with weight 0.7 against the bottom area's 1.0 gives the chart about 41% of
		// the height left under the top bar.
		contentLayout.addView(chartView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.7f));

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(bottomLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		int itemTextColor = res.getColor(R.color.white);
		if (hasExternalStorage()) {
			LinearLayout tabsLayout = new LinearLayout(context);
			tabsLayout.setOrientation(LinearLayout.VERTICAL);
			tabsLayout.setPadding(0, 0, 0, dividerHeight);
			tabsLayout.setBackgroundColor(res.getColor(R.color.storage_types_background));
			bottomLayout.addView(tabsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LinearLayout tabListView = new LinearLayout(context);
			tabListView.setOrientation(LinearLayout.HORIZONTAL);
			final int padding = Math.round(DensityUtils.toPixels(5));
			tabListView.setPadding(0, padding, 0, padding);
			tabsLayout.addView(tabListView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The tab order matches selectedIndex values 0, 1 and 2, because the click handler
			// uses each view's position in tabViews as the index.
			for (int i = 0; i < 3; i++) {
				TextView titleView = createTextView(context, textSizeLarge, itemTextColor);
				titleView.setGravity(Gravity.CENTER);
				tabListView.addView(titleView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				tabViews.add(titleView);
				titleView.setOnClickListener(tabClickListener);
			}
			indicatorBar = new View(context);
			// A third of the screen width, so it spans one tab; tab clicks move it by index times
			// this width.
			tabsLayout.addView(indicatorBar, new LinearLayout.LayoutParams(
					res.getDisplayMetrics().widthPixels / 3, indicatorHeight));
			indicatorBar.setBackgroundColor(itemTextColor);
		} else {
			TextView titleView = createTextView(context, textSizeLarge, itemTextColor);
			titleView.setBackgroundColor(res.getColor(R.color.storage_types_background));
			titleView.setGravity(Gravity.CENTER);
			final int padding = Math.round(DensityUtils.toPixels(5));
			titleView.setPadding(0, padding, 0, padding);
			bottomLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tabViews.add(titleView);
		}

		infoText = createTextView(context, textSizeSmall, res.getColor(R.color.storage_types_info_text_color));
		infoText.setBackgroundColor(res.getColor(R.color.storage_types_info_background));
		infoText.setGravity(Gravity.CENTER);
		final int padding = Math.round(DensityUtils.toPixels(5));
		infoText.setPadding(0, padding, 0, padding);
		bottomLayout.addView(infoText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scrollView = new ScrollView(context);
		bottomLayout.addView(scrollView);
		LinearLayout listContainer = new LinearLayout(context);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT));
		int listTextColor = res.getColor(R.color.storage_types_list_text_color);
		// Icons for the four rows, in the same order as labels.
		int[] iconResId = { 1459201092, 1401593871, 1545119524, 1581521273 };
		// Each row adds exactly one label, size and percent view, so those lists line up with row
		// indices 0 to 3.
		for (int i = 0; i < 4; i++) {
			LinearLayout listItem = new LinearLayout(context);
			listItem.setOrientation(LinearLayout.HORIZONTAL);
			final int padding2 = Math.round(DensityUtils.toPixels(15));
			listItem.setPadding(padding2, padding2, padding2, 0);
			listItem.setGravity(Gravity.CENTER_VERTICAL);
			listContainer.addView(listItem, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ProImageView imageView = new ProImageView(context);
			imageView.setImage(ThemeProvider.getTheme().getDrawable(iconResId[i]));
			final int iconSize = (int)res.getDimension(R.dimen.storage_group_icon_size);
			listItem.addView(imageView, new LinearLayout.LayoutParams(iconSize, iconSize));
			TextView labelText = createTextView(context, textSizeSmall, listTextColor);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			labelParams.leftMargin = Math.round(DensityUtils.toPixels(15));
			listItem.addView(labelText, labelParams);
			labelViews.add(labelText);
			final int sizeViewWidth = Math.round(DensityUtils.toPixels(82));
			TextView sizeText = createTextView(context, textSizeSmall, listTextColor);
			sizeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(sizeViewWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			sizeParams.rightMargin = Math.round(DensityUtils.toPixels(30));
			listItem.addView(sizeText, sizeParams);
			// Placeholder until updateItem or a tab switch writes the size.
			sizeText.setText(res.getString(R.string.calculating));
			sizeViews.add(sizeText);
			TextView percentText = createTextView(context, textSizeSmall, listTextColor);
			percentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			listItem.addView(percentText, new LinearLayout.LayoutParams(
					Math.round(DensityUtils.toPixels(50)), LinearLayout.LayoutParams.WRAP_CONTENT));
			percentViews.add(percentText);
		}
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			InstanceRegistry.getOrCreate(PageScenePages.class).pop();
		}
	};

	private void initAnimations() {
		for (int i = 0; i < 4; i++) {
			// The null checks let a repeat call reuse existing animators.
			if (chartSlices[i] == null) {
				chartSlices[i] = (ValueAnimator) ValueAnimator.ofFloat()
						.setInterpolator(InterpolatorFactory.getDefault()).setDuration(250).setLaunchDelay(0)
						.addListener(new SegmentUpdateListener(this, i));
			}
		}
		if (animator == null) {
			// Targets indicatorBar. Tab clicks set its end value to a pixel offset.
			animator = (AnimatorFactory) AnimatorFactory
					.create(1, new Object[]{indicatorBar})
					.setLaunchDelay(0).setInterpolator(InterpolatorFactory.getPowerInOut(2.0f, 1.3f))
					.setDuration(250);
		}
	}

	private static TextView createTextView(Context context, int textSize, int textColor) {
		TextView textView = new TextView(context);
		// Pixel units are used because the sizes passed in are already converted from dp.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(textColor);
		textView.setSingleLine();
		textView.setTypeface(Typeface.create("Roboto-Thin", Typeface.NORMAL));
		return textView;
	}

	private void bindTexts() {
		Resources res = getResources();
		topContainer.setTitle(res.getString(R.string.external_space_title));
		// A single tab view means no second volume, so only the device title is shown.
		if (tabViews.size() == 1) {
			tabViews.get(0).setText(res.getString(R.string.storage_device_storage));
		} else {
			tabViews.get(0).setText(res.getString(R.string.storage_total));
			tabViews.get(1).setText(res.getString(R.string.storage_device_storage));
			tabViews.get(2).setText(res.getString(R.string.storage_sdcard));
		}
		updateInfoText();

		Resources res2 = getResources();
		labels[0] = res2.getString(R.string.storage_media);
		labels[1] = res2.getString(R.string.storage_apps);
		labels[2] = res2.getString(R.string.storage_other);
		labels[3] = res2.getString(R.string.storage_available);
		for (int i = 0; i < labels.length; i++) {
			labelViews.get(i).setText(labels[i]);
		}

		chartView.invalidate();
	}

	@SuppressLint("DefaultLocale")
	void updateInfoText() {
		long total = 0, used = 0;
		total = getCurrentTotal();
		switch (selectedIndex) {
		case 0:
			if ( hasExternalStorage() ) {
				used = internalUsed + externalUsed;
			} else {
				used = internalUsed;
			}
			break;
		case 1:
			used = internalUsed;
			break;
		case 2:
			used = externalUsed;
			break;
		}
		Resources res = getResources();
		String formattedText = String.format("%s: %s   %s: %s   %d%%",
				res.getString(R.string.storage_total), FileSizeUtil.formatSize(total, true),
				res.getString(R.string.storage_used), FileSizeUtil.formatSize(total - used, true),
				(Long)Math.round((total - used) * 100.0 / total));
		infoText.setText(formattedText);
	}

	final boolean hasExternalStorage() {
		// Compares with FileSizeUtil.isSameSizeValue. The constructor's fallback copy makes both
		// checks equal, so the result is false.
		return !FileSizeUtil.isSameSizeValue(externalTotal, internalTotal)
				|| !FileSizeUtil.isSameSizeValue(externalUsed, internalUsed);
	}

	/**
	 * Recomputes the row's percent for every scope, writes the selected scope's size and percent,
	 * and points the row's slice animator from the old shown value to the new one.
	 */
	private void updateItem(int index, long internalSize, long externalSize) {
		float[] currentValues = getCurrentPercents();
		// Read before the arrays are overwritten, so the animation starts from the old share.
		float previousPercent = currentValues[index];
		mediaPercents[index] = toPercent(internalSize, internalTotal);
		if (hasExternalStorage()) {
			secondaryPercents[index] = toPercent(externalSize, externalTotal);
			combinedPercents[index] = toPercent(internalSize + externalSize, internalTotal + externalTotal);
		} else {
			// Without a second volume, secondaryPercents is left as it was and the combined value
			// mirrors the device value.
			combinedPercents[index] = mediaPercents[index];
		}
		float percent = 0.0f;
		long displaySize = 0L;
		switch (selectedIndex) {
		case 0:
			percent = combinedPercents[index];
			// Example: 2 GB internal plus 1 GB external shows 3 GB on the combined tab when a
			// second volume exists.
			displaySize = hasExternalStorage() ? internalSize + externalSize : internalSize;
			break;
		case 1:
			percent = mediaPercents[index];
			displaySize = internalSize;
			break;
		case 2:
			percent = secondaryPercents[index];
			displaySize = externalSize;
			break;
		default:
			return;
		}
		sizeViews.get(index).setText(FileSizeUtil.formatSize(displaySize, true));
		percentViews.get(index).setText(FileSizeUtil.roundToOneDecimal(percent) + "%");
		this.chartSlices[index].cancel();
		this.chartSlices[index].setStartValue(previousPercent).setEndValue(percent);
		// During the first load only the values are set, and the last posted runnable starts every
		// slice.
		if (!animationPending) {
			this.chartSlices[index].start();
		}
	}

	final float[] getPercents(int index) {
		float[] percents = null;
		// An index other than 0, 1 or 2 returns null.
		switch (index) {
		case 0:
			percents = combinedPercents;
			break;
		case 1:
			percents = mediaPercents;
			break;
		case 2:
			percents = secondaryPercents;
			break;
		}
		return percents;
	}

	final float[] getCurrentPercents() {
		return getPercents(selectedIndex);
	}

	private static float toPercent(long current, long total) {
		// Divides in double, then narrows to float; e.g. 5 of 20 gives 25.0. A total of 0 gives
		// NaN or infinity rather than an exception.
		return (float)((double)current / total) * 100.0f;
	}

	final long getSpaceTotal(int index) {
		long spaceSize = 0;
		switch (index) {
		case 0:
			// An index other than 0, 1 or 2 gives 0.
			spaceSize = hasExternalStorage() ? internalTotal + externalTotal : internalTotal;
			break;
		case 1:
			spaceSize = internalTotal;
			break;
		case 2:
			spaceSize = externalTotal;
			break;
		}
		return spaceSize;
	}

	final long getCurrentTotal() {
		return getSpaceTotal(selectedIndex);
	}

	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The view's position in tabViews becomes the new scope index.
			int index = tabViews.indexOf(view);
			if (selectedIndex != index) {
				float[] percentValues = getPercents(index);
				for (int i = 0; i < 4; i++) {
					// Sizes are rebuilt from the stored percent and the new scope's total, e.g.
					// 25% of 64 GB gives 16 GB. Negative results are clamped to 0.
					long itemSize = (long)((double) percentValues[i] * getSpaceTotal(index) / 100.0);
					if (itemSize <= 0) {
						itemSize = 0L;
					}
					sizeViews.get(i).setText(FileSizeUtil.formatSize(itemSize, true));
					percentViews.get(i).setText(
							FileSizeUtil.roundToOneDecimal(percentValues[i] > 0.0f ? percentValues[i] : 0.0f) + "%");
				}
				if (!animationPending) {
					// Read before selectedIndex changes, so it still holds the old scope's values;
					// each slice then animates from old to new.
					float[] currentPercents = getCurrentPercents();
					for (int i = 0; i < 4; i++) {
						final ValueAnimator animator = chartSlices[i];
						if (animator != null) {
							final float targetValue = currentPercents[i];
							if (animator.isRunning()) {
								animator.cancel();
							}
							animator.setStartValue(targetValue).setEndValue(percentValues[i]).start();
						}
					}
				}
				// Set after the slice animations so updateInfoText and later updateItem calls use
				// the new scope.
				selectedIndex = index;
				updateInfoText();
				// This animator is the indicator field again, because the loop's local variable of
				// the same name is out of scope here.
				animator.cancel();
				// The target is the tab index times the bar width, e.g. index 2 on a
				// 1080-pixel-wide screen gives 2 × 360 = 720.
				animator.setEndValue(Integer.valueOf(indicatorBar.getWidth() * index)).start();
			}
		}
	};

	@Override
	public final void onVisibilityChanged(boolean visible) {
		// Runs on the first call whatever the visibility value.
		if (!loaded) {
			// Row 3 is filled immediately with the stored Used figures.
			updateItem(3, internalUsed, externalUsed);
			animationPending = true;
			new Thread(new Runnable() {
				@Override
				public final void run() {
					long mediaInternal = StorageUtils.mediaSize(2, 0) + StorageUtils.mediaSize(0, 0);
					long internalSizeValue = mediaInternal + StorageUtils.mediaSize(1, 0);
					long mediaExternal = StorageUtils.mediaSize(2, 1) + StorageUtils.mediaSize(0, 1);
					long externalSizeValue = mediaExternal + StorageUtils.mediaSize(1, 1);
					// Without a second volume, a differing external sum is folded into internal
					// and the external sum is zeroed, so the single scope counts it.
					if (!hasExternalStorage() && internalSizeValue != externalSizeValue) {
						internalSizeValue += externalSizeValue;
						externalSizeValue = 0L;
					}
					final long mediaSizeInternalF = internalSizeValue;
					final long mediaSizeExternalF = externalSizeValue;
					UiScheduler.post(new Runnable() {
						@Override
						public final void run() {
							updateItem(0, mediaSizeInternalF, mediaSizeExternalF);
						}
					});
					final SizeSummary sizeSummary = StorageUtils.packageSizes();
					Object object = sizeSummary;
					// A null summary is replaced with a fresh SizeSummary, so rows 1 and 2 are
					// still filled.
					if (object == null) {
						object = new SizeSummary();
					}
					final SizeSummary sizeSummaryFinal = (SizeSummary) object;
					UiScheduler.post(new Runnable() {
						@Override
						public final void run() {
							updateItem(1, sizeSummaryFinal.internalBytes, sizeSummaryFinal.externalBytes);
						}
					});
					UiScheduler.post(new Runnable() {
						@Override
						public final void run() {
							// Row 2 is the total minus the stored Used figure, media bytes and app
							// bytes, computed per volume.
							long finalInternalLeft = internalTotal - internalUsed - mediaSizeInternalF - sizeSummaryFinal.internalBytes;
							long finalExternalLeft = externalTotal - externalUsed - mediaSizeExternalF - sizeSummaryFinal.externalBytes;
							updateItem(2, finalInternalLeft, finalExternalLeft);
							chartView.stopAnimation();
							// The differences between consecutive chart values give each slice's
							// angle, and the last slice takes whatever remains of 360. Each angle
							// becomes a percent start value, e.g. 90 degrees gives 25.
							float[] angles = chartView.getValues();
							float remaining = 360.0f;
							for (int i = 0; i < 4; i++) {
								float itemValue;
								if (i == 3) {
									itemValue = remaining;
								} else {
									itemValue = angles[i + 1] - angles[i];
								}
								remaining -= itemValue;
								float percentOfFullCircle = itemValue * 100.0f / 360.0f;
								chartSlices[i].setStartValue(percentOfFullCircle).start();

							}
							// From here on, updateItem and tab clicks start slice animators
							// directly.
							animationPending = false;
						}
					});
				}
			}).start();
			// Runs while the thread measures; the last posted runnable stops it.
			chartView.startAnimation();
			loaded = true;
		}
	}
}
