/*
 * Builds a full-screen mask shown while running apps are stopped one by one. It has a bottom bar
 * with the current app's icon and name, a counter such as " 2/5", and a large released-memory
 * figure that counts up through a 5000 ms ticker. setParams loads the app list and shows the first
 * app; each showNextApp call then adds the previous app's memory to the running total and shows
 * the next app. A fold button toggles between an expanded and a folded layout by playing one
 * shared AnimatorSet forward or reversed. The int state field, shared by the click listener and
 * the animation's finish listener, ignores clicks while that animation runs, and the animation
 * uses the height saved in onMeasure and child positions read at the first click.
 */
package com.ucweb.master.memboost.utils.cleaner.running.killer.superboost;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.process.scan.RunningAppInfo;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.stats.StatReporter;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.AnimatorSet;
import com.ucweb.ui.flux.animation2.ValueAnimator;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.layout.ViewUtils;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;
import java.util.List;

public class SuperBoostMaskView extends FrameLayout {

	/**
	 * Every size constant is converted through DensityUtils.toPixels and rounded to a whole pixel
	 * once, when the class loads.
	 */
	private static final int TIPS_TEXT_SIZE = Math.round(DensityUtils.toPixels(14));
	private static final int FOLD_MASK_TEXT_SIZE = Math.round(DensityUtils.toPixels(14));
	private static final int MASK_TOP_MARGIN = Math.round(DensityUtils.toPixels(12));
	private static final int MASK_RIGHT_MARGIN = Math.round(DensityUtils.toPixels(12));
	private static final int FOLD_BUTTON_LEFT_MARGIN = Math.round(DensityUtils.toPixels(8));
	private static final int FOLD_BUTTON_INSIDE_PADDING = Math.round(DensityUtils.toPixels(12));
	private static final int FOLD_ICON_HEIGHT = Math.round(DensityUtils.toPixels(16));
	private static final int TIPS_ICON_RIGHT_MARGIN = Math.round(DensityUtils.toPixels(8));
	
	private static final int MEMORY_SPEED_TEXT_SIZE = Math.round(DensityUtils.toPixels(56));
	
	static final int STATUS_TEXT_SIZE = Math.round(DensityUtils.toPixels(18));
	static final int STATUS_TEXT_SIZE_LARGE = Math.round(DensityUtils.toPixels(28));
	private static final int TIPS_ICON_HEIGHT = Math.round(DensityUtils.toPixels(24));
	
	private static final int FORCE_STOP_TEXT_SIZE = Math.round(DensityUtils.toPixels(16));
	/**
	 * CIRCLE_SIZE plus BOTTOM_BAR_HEIGHT is the end value of the top_container step of the fold
	 * animation.
	 */
	static final int CIRCLE_SIZE = Math.round(DensityUtils.toPixels(178));
	private static final int APP_INFO_HEIGHT = Math.round(DensityUtils.toPixels(43));
	private static final int APP_NAME_TEXT_SIZE = Math.round(DensityUtils.toPixels(16));
	private static final int APP_LEFT_PADDING = Math.round(DensityUtils.toPixels(4));
	/**
	 * Used both as the bottom bar's height and in the end values of the fold animation steps.
	 */
	static final int BOTTOM_BAR_HEIGHT = Math.round(DensityUtils.toPixels(178));
	static final int CIRCLE_AREA_HEIGHT = Math.round(DensityUtils.toPixels(136));
	static final int STATUS_ROW_OFFSET_X = Math.round(DensityUtils.toPixels(48));
	static final int TIPS_ROW_OFFSET_X = Math.round(DensityUtils.toPixels(36));
	static final int TIPS_ROW_HEIGHT = Math.round(DensityUtils.toPixels(36));
	private LinearLayout fold;
	FrameLayout top_container;
	LinearLayout status_row;
	LinearLayout tips_row;
	
	
	
	/**
	 * Height from the latest measure spec. The fold animation reads it only when first built; it
	 * is 0 before the first measure.
	 */
	int measuredHeight;
	/**
	 * Created by the first showApp and then reused; each app restarts it to roll the memory figure
	 * on.
	 */
	ValueAnimator ticker;
	/**
	 * Built on the first fold click and reused for every later fold or expand. Positions and
	 * heights are therefore those seen at that first click.
	 */
	AnimatorSet an;
	private int clearMarginTop;//清理数值距离Top的距离
	/**
	 * Top margin of status_row, also subtracted in the status_row vertical end value of the fold
	 * animation.
	 */
	int subContainerMarginTop;
	private TextView forceStopText;
	TextView statusText;
	private TextView cleaningPercentText;
	private TextView appNameText;
	private LinearLayout appInfo;
	private ImageView appIcon;
	ProImageView foldIcon;
	TextView foldText;
	private ProImageView tipsIcon;
	private TextView tipText;

	/**
	 * Bottom margin of tips_row, also used in that row's vertical end value of the fold animation.
	 */
	int tipsMarginBottom;
	TextView speedMemoryText;
	private LinearLayout appClearView;
	FrameLayout container;

	/**
	 * A private copy filled by setParams; the caller's list is not kept.
	 */
	private List<RunningAppInfo> mProcessInfoList = new ArrayList<RunningAppInfo>();

	/**
	 * Index of the app on show, starting at 0 and raised by showNextApp, even past the last app.
	 */
	private int mFinishedApps = 0;
	private int mTotalApps = 0;
	/**
	 * Sum of memory sizes of the apps before the one on show, as added up by showNextApp.
	 */
	private long mFinishedMem = 0;

	private OnClickListener clickToLogoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only states 1 (expanded) and 3 (folded) react. 2 and 4 mean an animation is running,
			// so clicks then do nothing.
			switch (state) {
			case 1: {
				StatReporter.report("superboot.page", "layout.switch.btn", "shrink");
				boolean isTipsVisible = true;
				// Built on first use because it needs laid-out child positions and the measured
				// height.
				if (an == null) {
					// Positions are relative to container. A horizontal end value of an offset
					// constant minus the row's x, e.g. 48 − 100 = −52, brings the row's left edge
					// to that offset.
					Point p1 = ViewUtils.getRelativeLocation(status_row, container);					
					Point p2 = ViewUtils.getRelativeLocation(tips_row, container);					
					an = AnimatorSet.of(new Animation2[]{
									AnimatorSet.of(new Animation2[]{
											AnimatorFactory.create(2, new Object[]{container}).setStartValue(0).setEndValue(BOTTOM_BAR_HEIGHT),
											AnimatorFactory.create(12, new Object[]{speedMemoryText}).setStartValue(1).setEndValue(0)})
											.setDuration(100).setInterpolator(InterpolatorFactory.getCachedInterpolator(2.5f)),
									AnimatorSet.of(new Animation2[]{
											AnimatorFactory.create(1, new Object[0])
													.setEndValue(STATUS_ROW_OFFSET_X - p1.x)
													.setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5f)),
											AnimatorFactory.create(2, new Object[0]).setEndValue(measuredHeight - subContainerMarginTop - CIRCLE_AREA_HEIGHT - BOTTOM_BAR_HEIGHT)
													.setStartValue(0)
													.setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5f))})
											.setDuration(350).setValues(new Object[]{status_row}),
									AnimatorSet.of(new Animation2[]{
											AnimatorFactory.create(1, new Object[0])
													.setEndValue(TIPS_ROW_OFFSET_X - p2.x)
													.setStartValue(0)
													.setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5f)),
											AnimatorFactory.create(2, new Object[0])
													.setEndValue(tipsMarginBottom - TIPS_ROW_HEIGHT - BOTTOM_BAR_HEIGHT)
													.setStartValue(0)
													.setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5f))})
											.setDuration(350)
											.setValues(new Object[]{tips_row}),
									AnimatorFactory.create(101, new Object[]{top_container})
											.setEndValue(CIRCLE_SIZE + BOTTOM_BAR_HEIGHT)
											.setStartValue(measuredHeight)
											.setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5f))
											.setDuration(350)
									}).
									listener(new AnimatorListener() {
										// One listener serves both directions. It reads state to
										// tell which run finished: 2 becomes folded (3) with the
										// expand label, and 4 becomes expanded (1) with the fold
										// label.
										@Override
										public void onFinished(Animation2 anim, boolean canceled) {
											switch (state) {

											case 2: {
												foldText.setText(getResources().getString(R.string.expand_mask));
												state = 3;
											}
												break;

											case 4: {
												foldText.setText(getResources().getString(R.string.fold_mask));
												state = 1;
											}
												break;
											}
										}
										
									});
				}
				// In this branch isTipsVisible is always true, so the first drawable and the large
				// status text are chosen.
				foldIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(isTipsVisible ? 1421528382 : 1566718973)).setSolidColor(Color.WHITE));
				statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, isTipsVisible ? STATUS_TEXT_SIZE_LARGE : STATUS_TEXT_SIZE);
				boolean isTipsVisible2 = isTipsVisible ? false : true;
				// Not reversed here, so the set plays forward from the expanded layout to the
				// folded one.
				an.setReversed(isTipsVisible2).start();
				// Set after start so the finish listener finds 2 and moves to 3.
				state = 2;
			}
				break;

			case 3: {

				StatReporter.report("superboot.page", "layout.switch.btn", "expand");
				// False here, so the fold icon goes back to the drawable changeTheme sets and the
				// status text to its normal size.
				boolean isTipsVisible = false;
				if (an == null) {
                    Point p1 = ViewUtils.getRelativeLocation(status_row, container);                    
                    Point p2 = ViewUtils.getRelativeLocation(tips_row, container);
                    an = AnimatorSet.of(new Animation2[]{
                                    AnimatorSet.of(new Animation2[]{
                                            AnimatorFactory.create(2, new Object[]{container}).setStartValue(0).setEndValue(BOTTOM_BAR_HEIGHT),
                                            AnimatorFactory.create(12, new Object[]{speedMemoryText}).setStartValue(1).setEndValue(0)})
                                            .setDuration(100).setInterpolator(InterpolatorFactory.getCachedInterpolator(2.5f)),
                                    AnimatorSet.of(new Animation2[]{
                                            AnimatorFactory.create(1, new Object[0])
                                                    .setEndValue(STATUS_ROW_OFFSET_X - p1.x)
                                                    .setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5f)),
                                            AnimatorFactory.create(2, new Object[0]).setEndValue(measuredHeight - subContainerMarginTop - CIRCLE_AREA_HEIGHT - BOTTOM_BAR_HEIGHT)
                                                    .setStartValue(0)
                                                    .setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5f))})
                                            .setDuration(350).setValues(new Object[]{status_row}),
                                    AnimatorSet.of(new Animation2[]{
                                            AnimatorFactory.create(1, new Object[0])
                                                    .setEndValue(TIPS_ROW_OFFSET_X - p2.x)
                                                    .setStartValue(0)
                                                    .setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5f)),
                                            AnimatorFactory.create(2, new Object[0])
                                                    .setEndValue(tipsMarginBottom - TIPS_ROW_HEIGHT - BOTTOM_BAR_HEIGHT)
                                                    .setStartValue(0)
                                                    .setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5f))})
                                            .setDuration(350)
                                            .setValues(new Object[]{tips_row}),
                                    AnimatorFactory.create(101, new Object[]{top_container})
                                            .setEndValue(CIRCLE_SIZE + BOTTOM_BAR_HEIGHT)
                                            .setStartValue(measuredHeight)
                                            .setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5f))
                                            .setDuration(350)
                                    }).
                                    listener(new AnimatorListener() {
                                        @Override
                                        public void onFinished(Animation2 anim, boolean canceled) {
                                            switch (state) {

                                            case 2: {
                                                foldText.setText(getResources().getString(R.string.expand_mask));
                                                state = 3;
                                            }
                                                break;

                                            case 4: {
                                                foldText.setText(getResources().getString(R.string.fold_mask));
                                                state = 1;
                                            }
                                                break;
                                            }
                                        }
                                        
                                    });
				}
				foldIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(isTipsVisible ? 1421528382 : 1566718973)).setSolidColor(Color.WHITE));
				statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, isTipsVisible ? STATUS_TEXT_SIZE_LARGE : STATUS_TEXT_SIZE);
				boolean isTipsVisible2 = isTipsVisible ? false : true;
				// Reversed here, so the same set plays back from the folded layout to the expanded
				// one.
				an.setReversed(isTipsVisible2).start();
				// 4 marks the expand run, which the finish listener turns into 1.
				state = 4;
			}
				break;
			}
		}
	};

	/**
	 * 2 and 4 are the in-between states while the fold or expand animation runs.
	 */
	int state = 1;//1 为最开始舒展开 3 收缩后
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the spec is kept, whatever its mode, and it is read before super
		// so it is ready for the fold animation.
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Builds the tree: container holds top_container with the fold button, speedMemoryText,
	 * status_row, tips_row and appClearView, in that drawing order. appClearView, added last,
	 * draws above the rest.
	 */
	public SuperBoostMaskView(final Context context) {

		super(context);

		Resources res = getResources();
		clearMarginTop = res.getDimensionPixelSize(R.dimen.super_mask_clear_size_margin_top);
		subContainerMarginTop = res.getDimensionPixelSize(R.dimen.super_mask_sub_container_margin_top);
		tipsMarginBottom = res.getDimensionPixelSize(R.dimen.super_tips_view_margin_bottom);
		top_container = new FrameLayout(context);
		FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM);
		top_container.setLayoutParams(lp0);
		foldIcon = new ProImageView(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(FOLD_ICON_HEIGHT, FOLD_ICON_HEIGHT);
		foldIcon.setLayoutParams(lp1);
		foldText = new TextView(context);
		foldText.setGravity(Gravity.CENTER);
		foldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FOLD_MASK_TEXT_SIZE);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = FOLD_BUTTON_LEFT_MARGIN;
		foldText.setLayoutParams(lp2);
		fold = new LinearLayout(context);
		fold.setGravity(Gravity.CENTER);

		// The fold button is the only view wired to the expand and fold state machine.
		fold.setOnClickListener(clickToLogoListener);

		FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		flp1.topMargin = MASK_TOP_MARGIN;
		flp1.rightMargin = MASK_RIGHT_MARGIN;
		fold.setLayoutParams(flp1);
		fold.addView(foldIcon);
		fold.addView(foldText);
		top_container.addView(fold);

		speedMemoryText = new TextView(context);
		speedMemoryText.setGravity(Gravity.CENTER);
		speedMemoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MEMORY_SPEED_TEXT_SIZE);
		FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		flps.topMargin = clearMarginTop;
		speedMemoryText.setLayoutParams(flps);

		cleaningPercentText = new TextView(context);
		cleaningPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, STATUS_TEXT_SIZE);
		statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, STATUS_TEXT_SIZE);
		status_row = new LinearLayout(context);
		status_row.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Puts status_row below the circle area's top margin; this same margin is subtracted again
		// in the fold animation.
		flp2.topMargin = subContainerMarginTop;
		status_row.setLayoutParams(flp2);
		status_row.addView(cleaningPercentText);
		status_row.addView(statusText);

		tipsIcon = new ProImageView(context);
		LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(TIPS_ICON_HEIGHT, TIPS_ICON_HEIGHT);
		llps.rightMargin = TIPS_ICON_RIGHT_MARGIN;
		tipsIcon.setLayoutParams(llps);
		tipText = new TextView(context);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TIPS_TEXT_SIZE);
		tips_row = new LinearLayout(context);
		tips_row.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams flp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
		// tips_row is anchored to the bottom with this margin, and the fold animation's end value
		// for the row depends on it.
		flp3.bottomMargin = tipsMarginBottom;
		tips_row.setLayoutParams(flp3);
		tips_row.addView(tipsIcon);
		tips_row.addView(tipText);
		
		appIcon = new ImageView(context);
		appIcon.setLayoutParams(new LinearLayout.LayoutParams(APP_INFO_HEIGHT, APP_INFO_HEIGHT));
		appNameText = new TextView(context);
		appNameText.setSingleLine();
		appNameText.setEllipsize(TextUtils.TruncateAt.END);
		// A raw pixel width, not scaled like the constants; longer names are cut with an ellipsis
		// on one line.
		appNameText.setMaxWidth(440);
		appNameText.getPaint().setFakeBoldText(true);
		appNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, APP_NAME_TEXT_SIZE);
		forceStopText = new TextView(context);
		forceStopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FORCE_STOP_TEXT_SIZE);
		appInfo = new LinearLayout(context);
		appInfo.setOrientation(LinearLayout.VERTICAL);
		appInfo.setPadding(APP_LEFT_PADDING, 0, 0, 0);
		appInfo.setGravity(Gravity.CENTER);
		appInfo.addView(appNameText);
		appInfo.addView(forceStopText);
		appClearView = new LinearLayout(context);
		appClearView.setGravity(Gravity.CENTER);
		// The bottom bar's height equals BOTTOM_BAR_HEIGHT, which the fold animation also uses.
		appClearView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BOTTOM_BAR_HEIGHT, Gravity.BOTTOM));
		appClearView.addView(appIcon);
		appClearView.addView(appInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		container = new FrameLayout(context);
		container.addView(top_container);
		container.addView(speedMemoryText);
		container.addView(status_row);
		container.addView(tips_row);

		container.addView(appClearView);

		addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setFocusableInTouchMode(true);

		Resources resources = this.getResources();
		statusText.setText(resources.getString(R.string.memory_released));//已释放
		tipText.setText(resources.getString(R.string.memory_tips));		
		forceStopText.setText(resources.getString(R.string.pending_force_stop));//正在结束
		cleaningPercentText.setText(resources.getString(R.string.cleaning_apps_percent));//正在清理
		foldText.setText(resources.getString(R.string.fold_mask));
		// Must run after every view above exists, since changeTheme sets colours and drawables on
		// them all.
		changeTheme(resources);
	}

	private void changeTheme(Resources resources) {
		appClearView.setBackgroundColor(Color.WHITE);
		top_container.setBackgroundDrawable(resources.getDrawable(R.drawable.main_bg));
		fold.setBackgroundDrawable(resources.getDrawable(R.drawable.sub_title_bg));
		fold.setPadding(FOLD_BUTTON_INSIDE_PADDING, 0, FOLD_BUTTON_INSIDE_PADDING, 0);
		foldText.setTextColor(resources.getColor(R.color.white));
		// Same drawable id the expand branch picks when isTipsVisible is false, so the icon
		// matches the expanded state.
		foldIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(1566718973)).setSolidColor(Color.WHITE));
		tipsIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(1361174163)).setSolidColor(Color.WHITE));
		appNameText.setTextColor(resources.getColor(R.color.primary_textcolor));
		forceStopText.setTextColor(resources.getColor(R.color.force_stop_text));
		cleaningPercentText.setTextColor(resources.getColor(R.color.white));
		statusText.setTextColor(resources.getColor(R.color.white));
		speedMemoryText.setTextColor(resources.getColor(R.color.white));
		tipText.setTextColor(resources.getColor(R.color.white));
	}

	/**
	 * Resets all progress so a list can be loaded again. An empty list shows nothing and leaves
	 * the ticker uncreated; a null list fails in addAll.
	 */
	public void setParams(List<RunningAppInfo> appsList) {
		mProcessInfoList.clear();
		mProcessInfoList.addAll(appsList);
		mFinishedApps = 0;
		mTotalApps = mProcessInfoList.size();
		mFinishedMem = 0L;
		if (mProcessInfoList != null && mProcessInfoList.size() > 0) {
			// The first app is shown at once with index 0 and total 0.
			showApp(mProcessInfoList.get(0));
		}
	}

	public final void showNextApp() {
		// The count rises even when no app is left. With three apps, the first two calls show apps
		// 1 and 2, and the third reaches 3, fails the check and changes nothing.
		mFinishedApps +=1;

		// Guards the read below: index mFinishedApps must lie inside the list.
		if (mProcessInfoList != null && mFinishedApps <= mTotalApps - 1) {
			RunningAppInfo info = mProcessInfoList.get(mFinishedApps);
			// mFinishedMem grows by the finished app's size before showApp reads it.
			mFinishedMem += mProcessInfoList.get(mFinishedApps - 1).getMemorySize();
			// mFinishedMem already includes the previous app, which showApp uses for both the
			// static figure and the ticker target.
			showApp(info);
		}
	}

	private void showApp(RunningAppInfo appinfo) {
		// A null entry keeps the previous icon and name, but the counter and ticker still update.
		if (appinfo != null) {
			appIcon.setImageDrawable(appinfo.getIcon());
			appNameText.setText(appinfo.getLabel());
		}
		
		if(ticker == null){
			// The single listener formats the ticker's current whole value as a size on each
			// update.
			ticker = (ValueAnimator) ValueAnimator.ofFloat().setDuration(5000).addListener(
					new AnimatorListener(){
						@Override
						public void onUpdate(){
							speedMemoryText.setText(FileSizeUtil.formatSize(ticker.getIntValue(), true)) ; 
						}
					});			
		}
		// Shows a 1-based position with a leading space: index 1 of 3 apps gives " 2/3".
		statusText.setText(" " + ((mFinishedApps < 0 ? 0 : mFinishedApps) + 1) + "/" + mTotalApps);
		// Puts the already released total on screen straight away, before the ticker starts
		// rolling from its own start value.
		speedMemoryText.setText(FileSizeUtil.formatSize(mFinishedMem, true));

		if(mProcessInfoList != null && mFinishedApps <= mProcessInfoList.size()-1){
			// 从当前显示的数值开始滚动到已释放的总量
			long endValue = mFinishedApps <=0 ? mProcessInfoList.get(0).getMemorySize() : (mProcessInfoList.get(mFinishedApps).getMemorySize() + mFinishedMem);
			long startValue = mFinishedApps <=0 ?0L:ticker.getIntValue();			
			// Cancelled before restarting so the earlier run stops at the value just read as the
			// new start, rather than overlapping the new run.
			ticker.cancel();
			ticker.setStartValue(startValue).setEndValue(endValue).start();
		}
	}
}
