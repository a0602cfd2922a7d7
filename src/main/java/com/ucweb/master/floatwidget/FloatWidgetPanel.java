/*
 * Builds a floating panel that shows memory usage and a paged boost-box grid, and runs a memory
 * clean from its button. The constructor assembles the card over a full-screen mask; the card
 * holds a title bar, the percent and app-count counters, a hidden tip and the boost button.
 * rebuildBoostBox then adds either a grid of box items or an empty-state hint below the card.
 * Callers should run refreshStats so the counters hold numbers before a boost. A click animates
 * the counters down and starts a RunningCleaner, and cleanerCallback sums the freed bytes, then
 * finishes by animating to the final figures and showing the tip.
 */
package com.ucweb.master.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.base.tracking.Listener;
import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoostBox;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.boostbox.db.BoostBoxEntry;
import com.ucweb.master.boostbox.db.BoxQuery;
import com.ucweb.master.boostbox.model.BoxItemFactory;
import com.ucweb.master.memboost.cleaner.running.RunningAppsModel;
import com.ucweb.master.memboost.cleaner.running.RunningCleaner;
import com.ucweb.master.root2.MemoryUtil;
import com.ucweb.master.ui.drawable.ButtonDrawableFactory;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.ClickDarkenLinearLayout;
import com.ucweb.master.ui.view.ScreenChangeListener;
import com.ucweb.master.ui.view.ScrollListener;
import com.ucweb.master.ui.view.ViewFlinger;
import com.ucweb.ui.drawable.TintDrawable;
import com.ucweb.ui.drawable2.ThemeResources;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.ValueAnimator;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.List;

/**
 * A FrameLayout with two children, the mask and the content column. The counter fields below are
 * state shared by the click handler, the animators and cleanerCallback.
 */
public class FloatWidgetPanel extends FrameLayout {
	/**
	 * Created lazily by startCounterAnimation and reused afterwards; animateCountersTo does
	 * nothing until both animators exist.
	 */
	ValueAnimator percentAnimator; // 百分比计数器动画
	ValueAnimator appCountAnimator; // 应用数量计数器动画
	/** 内存占用百分比的数字 */
	TextView percentText;
	/**
	 * Holds the placeholder text 88 until refreshStats writes the entry count. Its text is parsed
	 * back as the start value of each count animation.
	 */
	TextView appCountText;
	/** 最新的加速结果信息（XX%已优化）的TextView对象 */
	private TextView tipText;
	/** 包含标题、悬浮窗logo、文字以及...菜单的条 */
	private LinearLayout titleBar;
	/** 带...的图标 */
	private ProImageView menuButton;
	/** 全屏遮罩 */
	private View maskView;
	/**
	 * Vertical column with bottom gravity that holds the card and then the boost-box views;
	 * rebuildBoostBox removes and re-adds only the boost-box views.
	 */
	private LinearLayout contentLayout;
	/** 加速盒子标题 */
	private TextView boostBoxTitle;
	/** Card1，包含标题条、内容、以及button的 */
	private LinearLayout cardLayout;
	/** 包含标题、双计数器、tip的信息体 */
	private LinearLayout cardBody;
	/** 加速盒子的分页视图 */
	ViewFlinger boostBoxPager;
	/** 显示一个指导可用加速盒子的提示 */
	private LinearLayout emptyBoxView;
	/** button所在的Layout，作为Card2 */
	private FrameLayout buttonLayout;
	/** 真正可以点击的button */
	private Button boostButton;

	/** 是否正在加速 */
	boolean isCleaning;
	/** 已用内存 */
	long usedBytes;
	/** 加速掉的内存 */
	long clearedBytes;
	/** 应用数量 */
	int appCount;
	/** 用于加速的cleaner对象 */
	RunningCleaner cleaner;
	private Context context;

	public FloatWidgetPanel(Context context) {
		super(context);
		this.context = context;
		Resources resources = getResources();

		// A height under 480 pixels selects the smaller paddings and margins used below;
		// rebuildBoostBox repeats the same test for the empty hint.
		boolean isSmallWindow = resources.getDisplayMetrics().heightPixels < 480;// 是否为小窗口界面
		int screenWidth = resources.getDisplayMetrics().widthPixels;// 屏幕宽度
		int windowColor = resources.getColor(R.color.white);// 白色的Resource Color
		int roundCornerSize = resources.getDimensionPixelSize(R.dimen.button_round_corner_size);// 圆角大小

		// contentLayout，包含加速盒子，卡片，半透明背景之类的
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setGravity(Gravity.BOTTOM);
		{
			int paddingBottom = resources.getDimensionPixelSize(isSmallWindow ? R.dimen.floatdetail_padding_bottom_small : R.dimen.floatdetail_padding_bottom);
			int paddingX = resources.getDimensionPixelSize(R.dimen.floatdetail_padding_x);
			contentLayout.setPadding(paddingX, 0, paddingX, paddingBottom);
		}

		{
			// cardLayout，纵向包含cardBody和button
			cardLayout = new LinearLayout(context);
			cardLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			cardLayout.setOrientation(LinearLayout.VERTICAL);
			{
				// cardBody，包含标题条、双计数器、提示那一行，纵向
				cardBody = new LinearLayout(context);
				cardBody.setBackgroundDrawable(resources.getDrawable(R.drawable.float_boost_bg));
				cardBody.setOrientation(LinearLayout.VERTICAL);
				cardBody.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				{
					// titleBar
					titleBar = new LinearLayout(context);
					titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					titleBar.setGravity(Gravity.CENTER_VERTICAL);
					titleBar.setOrientation(LinearLayout.HORIZONTAL);
					{
						int paddingY = resources.getDimensionPixelSize(R.dimen.float_detail_title_padding_Y);
						// Small windows keep the top padding but shrink the bottom one.
						int paddingBottom = isSmallWindow ? resources.getDimensionPixelSize(R.dimen.float_detail_title_padding_Y_small) : paddingY;
						titleBar.setPadding(0, paddingY, 0, paddingBottom);
					}
					{//logo
						ImageView img = new ImageView(context);
						img.setImageDrawable(resources.getDrawable(R.drawable.poster_icon));
						int imgWH = resources.getDimensionPixelSize(R.dimen.float_detail_title_logo_size);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWH, imgWH);
						lp.leftMargin = lp.rightMargin = resources.getDimensionPixelSize(R.dimen.float_detail_title_logo_margin_x);
						img.setLayoutParams(lp);
						titleBar.addView(img);
					}
					{//标题
						TextView titleText = new TextView(context);
						titleText.setTextColor(windowColor);
						titleText.setText(resources.getString(R.string.app_name));
						titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.float_detail_title_size));
						titleText.setSingleLine();
						// Zero width with weight 1 lets the title take all the space left between
						// the logo and the menu button, which pushes the menu to the right edge.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F);
						titleText.setLayoutParams(lp);
						titleBar.addView(titleText);
					}
					{//菜单
						menuButton = new ProImageView(context);
						int menuButtonWH = resources.getDimensionPixelSize(R.dimen.float_detail_title_menu_size);
						int menuButtonPadding = resources.getDimensionPixelSize(R.dimen.float_detail_title_menu_padding);
						// The width adds one padding to the icon size, while the padding puts one
						// padding on the left and two on the right.
						menuButton.setLayoutParams(new LinearLayout.LayoutParams(menuButtonWH + menuButtonPadding, menuButtonWH));
						menuButton.setPadding(menuButtonPadding, 0, menuButtonPadding * 2, 0);
						ThemeResources theme = ThemeProvider.getTheme();
						// The theme drawable and color are looked up by numeric id. The drawable
						// is cast to VectorShapeDrawable, so that id must resolve to one or this
						// line throws ClassCastException.
						VectorShapeDrawable td = ((VectorShapeDrawable) (theme.getDrawable(1375984481)));
						menuButton.setImage(td.setSolidColor(theme.getColor(1532164936)));
						titleBar.addView(menuButton);
					}
				}

				{
					// 包含百分比、文字以及appCount那一组东西
					LinearLayout contentView = new LinearLayout(context);
					contentView.setOrientation(LinearLayout.VERTICAL);
					contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					{
						// 直接包含百分比以及appCount那一组东西
						LinearLayout container = new LinearLayout(context);
						container.setOrientation(LinearLayout.HORIZONTAL);
						container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						{//左右边距为屏幕宽度的10%
							// For example, a 1080-pixel-wide screen gives 108 pixels of padding on
							// each side.
							int hpadding = (int) (screenWidth * 0.1f);
							container.setPadding(hpadding, 0, hpadding, 0);
						}
						{//包含一个百分比加一个文字说明

							LinearLayout counterLayout = new LinearLayout(context);
							counterLayout.setOrientation(LinearLayout.VERTICAL);
							// Both halves have zero width and weight 1, so the percent column and
							// the app-count column split the row evenly.
							counterLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
							{
								//包含百分比N% 加上一个百分比符号%
								LinearLayout percent = new LinearLayout(context);
								percent.setOrientation(LinearLayout.HORIZONTAL);
								LinearLayout.LayoutParams percentLlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								percentLlp.gravity = Gravity.CENTER_HORIZONTAL;
								percent.setLayoutParams(percentLlp);

								int numberTextSize = resources.getDimensionPixelSize(R.dimen.float_detail_num_text_size);
								int numberDescTextSize = resources.getDimensionPixelSize(R.dimen.float_detail_ram_title_size);

								//百分比的NNN部分
								percentText = new TextView(context);
								// percentText starts with no text. refreshStats must set a number
								// before startCounterAnimation or getPercent parse it, because
								// parsing empty text throws NumberFormatException.
								percentText.setTextColor(windowColor);
								percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);

								//百分比的%符号部分
								TextView percentDesc = new TextView(context);
								percentDesc.setTextColor(windowColor);
								percentDesc.setText("%");
								percentDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.float_detail_num_percent_size));

								percent.addView(percentText);
								percent.addView(percentDesc);

								//百分比的说明文字部分
								TextView percentTextDesc = new TextView(context);
								percentTextDesc.setTextColor(windowColor);
								percentTextDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberDescTextSize);
								percentTextDesc.setText(resources.getString(R.string.float_detail_data_title_ram));
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								lp.gravity = Gravity.CENTER_HORIZONTAL;
								// The negative top margin pulls the caption up against the large
								// number above it.
								lp.topMargin = -resources.getDimensionPixelSize(R.dimen.float_detail_data_title_top_margin);
								percentTextDesc.setLayoutParams(lp);

								counterLayout.addView(percent);
								counterLayout.addView(percentTextDesc);
							}

							//右半边显示应用的数量
							LinearLayout suggestionLayout = new LinearLayout(context);
							suggestionLayout.setOrientation(LinearLayout.VERTICAL);
							suggestionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
							suggestionLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1F));
							{
								// This second setGravity replaces the CENTER_HORIZONTAL set above.
								// The column's children are bottom-aligned, and each one centers
								// itself through its own layout gravity.
								suggestionLayout.setGravity(Gravity.BOTTOM);
								appCountText = new TextView(context);
								appCountText.setText("88");
								appCountText.setTextColor(windowColor);
								appCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.float_detail_num_text_size));
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								lp.gravity = Gravity.CENTER_HORIZONTAL;
								appCountText.setLayoutParams(lp);

								TextView appCountDesc = new TextView(context);
								appCountDesc.setTextColor(windowColor);
								appCountDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.float_detail_ram_title_size));
								appCountDesc.setText(resources.getString(R.string.float_detail_data_title_apps));
								lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								lp.gravity = Gravity.CENTER_HORIZONTAL;
								lp.topMargin = -resources.getDimensionPixelSize(R.dimen.float_detail_data_title_top_margin);
								appCountDesc.setLayoutParams(lp);

								suggestionLayout.addView(appCountText);
								suggestionLayout.addView(appCountDesc);

							}

							container.addView(counterLayout);
							container.addView(suggestionLayout);
						}

						{//显示加速成功提示，刚开始是隐藏掉的
							tipText = new TextView(context);
							tipText.setTextColor(windowColor);
							tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.float_detail_boost_tip_text_size));
							tipText.setText(resources.getString(R.string.float_detail_already_optimized));
							// INVISIBLE rather than GONE keeps the tip's space reserved, so the
							// card does not change height when showClearedResult reveals it.
							tipText.setVisibility(INVISIBLE);
							tipText.setSingleLine();
							LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							llp.gravity = Gravity.CENTER_HORIZONTAL;//关键，自动居中
							int marginY = resources.getDimensionPixelSize(isSmallWindow ? R.dimen.float_detail_tip_margin_Y_small : R.dimen.float_detail_tip_margin_Y);
							llp.topMargin = llp.bottomMargin = marginY;
							tipText.setLayoutParams(llp);
							tipText.setBackgroundDrawable(resources.getDrawable(R.drawable.sub_title_bg));
							int tipTextPaddingY = resources.getDimensionPixelSize(R.dimen.float_longclick_text_padding_y);
							int tipTextPaddingX = resources.getDimensionPixelSize(R.dimen.float_longclick_text_padding_x);
							tipText.setPadding(tipTextPaddingX, tipTextPaddingY, tipTextPaddingX, tipTextPaddingY);
							tipText.setGravity(Gravity.CENTER);
						}

						contentView.addView(container);
						contentView.addView(tipText);
					}

					cardBody.addView(titleBar);
					cardBody.addView(contentView);
				}

				{
					// 包含button的部分，白底，下方圆角
					buttonLayout = new FrameLayout(context);
					{
						TintDrawable shape = new TintDrawable(windowColor);
						shape.setCornerRadii(0, 0, 0, 0, roundCornerSize, roundCornerSize, roundCornerSize, roundCornerSize);
						buttonLayout.setBackgroundDrawable(shape);
					}
					buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					{// button四周留出空隙
						int paddingX = resources.getDimensionPixelSize(R.dimen.float_detail_boost_button_layout_paddingX);
						int paddingY = resources.getDimensionPixelSize(R.dimen.float_detail_boost_button_layout_paddingY);
						buttonLayout.setPadding(paddingX, paddingY, paddingX, paddingY);
					}

					{
						// 加速button，带普通和按下两种颜色，文字居中
						boostButton = new Button(context);
						boostButton.setText(resources.getString(R.string.float_detail_boost_button_text));
						boostButton.setSingleLine();
						boostButton.setTextColor(windowColor);
						boostButton.setGravity(Gravity.CENTER);
						boostButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.float_detail_boost_button_text_size));
						{
							TintDrawable shape = new TintDrawable();
							shape.setCornerSize(roundCornerSize, roundCornerSize);
							Resources res = this.getResources();
							int normalColor = res.getColor(R.color.float_detail_boost_btn_color);
							int pressedColor = res.getColor(R.color.float_detail_boost_btn_color_pressed);
							// The fill colors come from a pressed/normal pair, so the button takes
							// the pressed color while it is held.
							shape.setFillColors(ButtonDrawableFactory.pressedColors(pressedColor, normalColor));
							boostButton.setBackgroundDrawable(shape);
						}
						buttonLayout.addView(boostButton);
					}
					cardLayout.addView(cardBody);
					cardLayout.addView(buttonLayout);
				}

			}

			// The card is added before rebuildBoostBox runs, so the boost-box views end up below
			// it in the column.
			contentLayout.addView(cardLayout);
		}

		// 构建“加速盒子”视图
		this.rebuildBoostBox();

		maskView = new View(context);
		maskView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskView.setBackgroundColor(resources.getColor(R.color.screen_mask));

		// Adding the mask first places it beneath the content in drawing order.
		this.addView(maskView);
		this.addView(contentLayout);

		// Lets the panel take focus when it is touched.
		this.setFocusableInTouchMode(true);

		boostButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 正在加速时忽略点击
				FlurryAgent.logEvent("FloatWidget.Boost");

				// The 6000 ms window is measured from the time cleanerCallback stores when a clean
				// ends. A click inside that window only shows the already-optimized tip; it does
				// not animate the counters or change isCleaning.
				if (!isCleaning) {
					// 距上次清理不足6秒时直接显示“已优化”
					long lastClearedTime = Preferences.getLong("default", "shortcut_last_clear_time");
					long now = System.currentTimeMillis();
					if ((now - lastClearedTime) < 6000) {
						showClearedResult(0L);
						return;
					}

					// The counters begin their 3-second fall before the cleaner runs, and they
					// read their start values from the displayed text.
					startCounterAnimation();
					// The cleaner is created and its callback registered only once, so later
					// clicks do not add the listener again.
					if (cleaner == null) {
						cleaner = new RunningCleaner(2);
						cleaner.getNotifier().add(cleanerCallback);
					}
					// Calling reset before each run and zeroing clearedBytes make the callback's
					// byte total cover only this clean. isCleaning is set before start, so further
					// clicks are ignored until the end event clears it.
					cleaner.reset();
					isCleaning = true;
					clearedBytes = 0;

					cleaner.start();
				}
			}
		});

	}

	/** 构建“加速盒子”内容。此方法会
	 * 1. 删除boxTitle,pager,emptyBoxView。
	 * 2. 如果有box，构建boxTitle，pager，并加入，否则构建emptyBoxView并加入 */
	private void rebuildBoostBox() {
		// Each removal nulls its field, so the click-listener setters only reach views from the
		// current build. Listeners set on the old views are lost and must be set again after
		// refresh.
		if (boostBoxTitle != null) {
			contentLayout.removeView(boostBoxTitle);
			boostBoxTitle = null;
		}
		if (boostBoxPager != null) {
			contentLayout.removeView(boostBoxPager);
			boostBoxPager = null;
		}
		if (emptyBoxView != null) {
			contentLayout.removeView(emptyBoxView);
			emptyBoxView = null;
		}
		final Resources res = this.getResources();
		final BoxManager bm = BoxManager.getInstance();
		final int count = bm.getCategoryCount();
		// With at least one category the method builds a title and a paged grid; with none it
		// builds only the empty hint.
		if (count > 0) {
			// 加速盒子标题
			boostBoxTitle = new TextView(context);
			boostBoxTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.float_detail_boostbox_title_size));
			boostBoxTitle.setText(res.getString(R.string.boost_box));
			boostBoxTitle.setSingleLine();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.bottomMargin = res.getDimensionPixelSize(R.dimen.float_detail_boostbox_title_margin_Y);
			// The top margin is twice the bottom one; for example, an 8-pixel dimension gives 16
			// pixels above and 8 below.
			lp.topMargin = lp.bottomMargin * 2;
			boostBoxTitle.setLayoutParams(lp);

			boostBoxPager = new ViewFlinger(context);
			boostBoxPager.setOnScreenChangeListener(screenChangeListener);
			boostBoxPager.setOnScrollListener(scrollListener, true);
			boostBoxPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// populateGrid reads boostBoxPager, so the pager must be assigned before this call.
			this.populateGrid(count);

			contentLayout.addView(boostBoxTitle);
			contentLayout.addView(boostBoxPager);
		} else {
			// 盒子为空时，显示一个提示用户的空视图：带圆角、描边的框，图标，文字
			final int cornerRadius = res.getDimensionPixelSize(R.dimen.button_round_corner_size);
			// 是否高屏还是矮屏，矮屏一些间隔小一些
			final boolean isSmallScreen = res.getDisplayMetrics().heightPixels < 480;

			emptyBoxView = new LinearLayout(context);
			emptyBoxView.setGravity(Gravity.CENTER);
			// 描边的框
			TintDrawable shapeBuilder = ButtonDrawableFactory.createPlain();
			shapeBuilder.setCornerSize(cornerRadius, cornerRadius);
			shapeBuilder.setStrokeWidth(2.0f);
			shapeBuilder.setStrokeColor(res.getColor(R.color.white));
			emptyBoxView.setBackgroundDrawable(shapeBuilder);
			int py = res.getDimensionPixelSize(R.dimen.float_detail_boostbox_empty_padding_Y);
			emptyBoxView.setPadding(0, py, 0, py);
			// 跟边框的参数，矮屏边框和上面内容要近一点
			LinearLayout.LayoutParams emptyLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			emptyLayoutLp.topMargin = res.getDimensionPixelSize(isSmallScreen ? R.dimen.float_detail_boostbox_empty_top_margin_small : R.dimen.float_detail_boostbox_empty_top_margin);
			emptyBoxView.setLayoutParams(emptyLayoutLp);

			// 边框内容，横向的icon+文字
			LinearLayout emptyTextLayout = new LinearLayout(context);
			emptyTextLayout.setOrientation(LinearLayout.HORIZONTAL);
			emptyTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			emptyTextLayout.setGravity(Gravity.CENTER_VERTICAL);
			{
				{//icon
					ImageView icon = new ImageView(context);
					icon.setImageDrawable(res.getDrawable(R.drawable.boostbox_suggestion_empty));
					int wh = res.getDimensionPixelSize(R.dimen.boost_box_folder_suggestion_empty_icon_size);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
					lp.rightMargin = res.getDimensionPixelSize(R.dimen.boost_box_folder_suggestion_empty_icon_margin);
					icon.setLayoutParams(lp);
					emptyTextLayout.addView(icon);
				}

				{//文字
					TextView text = new TextView(context);
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.boost_box_folder_suggestion_empty_txt_size));
					text.setText(res.getString(R.string.float_boostbox_empty_tip));
					text.setTextColor(res.getColor(R.color.white));
					text.setGravity(Gravity.CENTER);
					emptyTextLayout.addView(text);
				}
			}
			emptyBoxView.addView(emptyTextLayout);

			contentLayout.addView(emptyBoxView);
		}
	}

	/** 填充Grid区域的数据。初次将会填充首屏的数据，其余的会在pager切换的时候被填充。 */
	private void populateGrid(int count) {
		Context context = this.getContext();

		final ViewFlinger pager = boostBoxPager;
		// The page count is one per four items plus one, so the extra Add tile always has a slot.
		// 3 items give 1 page holding 3 items and Add. 4 items give 2 pages, with the second
		// holding only Add. 5 items give 2 pages, with the second holding 1 item and Add.
		final int rowCountTotal = Math.max(count / 4 + 1, 1);

		LinearLayout viewPageLayout = null;
		// The factory makes every item a FloatBoxItem bound to this panel, and the casts in the
		// bindItem calls rely on that.
		List<BoostBox> items = BoxManager.getInstance().getItems(new BoxItemFactory() {
			@Override
			public BoostBox create(int id, String title) {
				BoostBox item = new FloatBoxItem(FloatWidgetPanel.this, id, title);
				return item;
			}
		});
		for (int i = 0; i < rowCountTotal; i++) {
			// count is decremented for each placed item, so this value is the number of items
			// still left, capped at four per page.
			int rowItemCount = Math.min(count, 4);
			viewPageLayout = new LinearLayout(getContext());
			viewPageLayout.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 0; j < rowItemCount; j++) {
				ItemView item = new ItemView(this, context);
				item.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
				// Items are read row by row; for example, page 1, slot 2 reads item 6.
				BoostBox bi = items.get(i * 4 + j);
				// Items on later pages get only their title and tag here; their icons load later
				// through scrollListener or screenChangeListener.
				if (i == 0) {
					// 首屏的数据在这里就填上
					item.bindItem((FloatBoxItem) bi);
				}

				// The tag keeps the item so the pager listeners can bind it later.
				item.setTag(bi);
				item.titleText.setText(bi.title);
				viewPageLayout.addView(item);
				count--;
			}
			pager.addView(viewPageLayout);
		}

		// viewPageLayout is the last page built. The Add tile gets no tag.
		if (viewPageLayout != null) {
			ItemView addItemView = new ItemView(this, context);
			addItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
			// The Add icon is shown at once only when there is a single page. Otherwise it appears
			// when screenChangeListener binds the tile with its null tag.
			if (rowCountTotal == 1) {
				addItemView.bindItem(null);
			}
			addItemView.titleText.setText("Add");
			viewPageLayout.addView(addItemView);

			if (rowCountTotal == 1)
				return;

			//其他屏情况，为了对齐，需要用个影子view来对齐
			while (viewPageLayout.getChildCount() < 4) {
				// Filler views on a later last page bring it to four weighted slots, so its tiles
				// keep the width of full pages; for example, 1 item plus Add gets 2 fillers.
				View v = new View(getContext());
				v.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1F));
				viewPageLayout.addView(v);
			}
		}
	}

	public void setTitleBarClickListener(OnClickListener l) {
		titleBar.setOnClickListener(l);
	}

	public void setMenuClickListener(OnClickListener l) {
		menuButton.setOnClickListener(l);
	}

	/**
	 * Sets the listener on every child of every page, including the Add tile and the filler views.
	 * It does nothing while the empty hint is shown.
	 */
	public void setBoostBoxClickListener(OnClickListener l) {
		if (boostBoxPager != null) {
			int pageCount = boostBoxPager.getScreenCount();
			for (int i = 0; i < pageCount; i++) {
				ViewGroup vg = (ViewGroup) boostBoxPager.getScreenAt(i);
				int childCount = vg.getChildCount();
				for (int j = 0; j < childCount; j++) {
					vg.getChildAt(j).setOnClickListener(l);
				}
			}
		}
	}

	/**
	 * Only the empty hint takes this listener, so it has an effect only when there are no
	 * categories.
	 */
	public void setBoxGuideClickListener(OnClickListener l) {
		if (emptyBoxView != null) {
			emptyBoxView.setOnClickListener(l);
		}
	}

	/** 删除和界面加入盒子相关的（无论有没有盒子）内容，重新构建。 */
	public final void refresh() {
		this.rebuildBoostBox();
	}

	public final int getPercent() {
		// Parses the displayed text, so during an animation it returns the current frame's value.
		// It throws if refreshStats has not yet set a number.
		return Integer.valueOf(percentText.getText().toString());
	}

	public final void refreshStats() {
		//内存
		long total = MemoryUtil.getTotalMemory();
		// usedBytes is kept as the base for the tip percentage and for the final counter value
		// after a clean.
		usedBytes = total - MemoryUtil.getAvailableMemory();
		long used = usedBytes;
		// For example, 2000 MB total with 500 MB available gives 1500 MB used, which rounds to 75
		// percent.
		long percent = Math.round(used * 100.0 / total);
		percentText.setText("" + percent);

		List<BoostBoxEntry> entities = new BoxQuery<BoostBoxEntry>(BoostBoxEntry.class).queryAll();
		// The app count is the number of stored box entries; cleanerCallback subtracts one for
		// each process it is told was cleaned.
		appCount = entities.size();
		appCountText.setText("" + appCount);
	}

	/** 显示清理结果：清理量{@code byteValue}占已用内存{@link #usedBytes}的百分比，0为“已优化”。 */
	final void showClearedResult(long byteValue) {
		String result;
		// Zero bytes, and any amount that rounds to zero percent, both show the already-optimized
		// text.
		if (byteValue == 0) {
			result = getResources().getString(R.string.float_detail_already_optimized);
		} else {
			String format = getResources().getString(R.string.float_detail_speedup_percent);
			// The percentage is relative to used memory, not total memory; for example, 150 MB
			// cleared out of 1500 MB used gives 10.
			long percent = Math.round(byteValue * 100.0 / usedBytes);
			if (percent == 0) {
				result = getResources().getString(R.string.float_detail_already_optimized);
			} else {
				result = String.format(format, percent);
			}
		}

		// 显示清理结果并淡入
		tipText.setText(result);
		// The tip is made visible, then animated from 0 to 1 over 250 ms.
		tipText.setVisibility(VISIBLE);
		AnimatorFactory.create(6, new Object[]{tipText}).setStartValue(Float.valueOf(0.0F)).setEndValue(Float.valueOf(1.0F)).setDuration(250)
				.setInterpolator(InterpolatorFactory.getCachedInterpolator(1.5F)).setMode(2).start();
	}

	/** 开始计数器动画：百分比降到10，应用数量降到一半。 */
	final void startCounterAnimation() {
		// Each animator is built once, with a listener that writes its integer value into the
		// matching text view on every update.
		if (percentAnimator == null) {
			percentAnimator = (ValueAnimator) ValueAnimator.ofFloat().addListener(new AnimatorListener() {
				@Override
				public void onUpdate() {
					int percent = percentAnimator.getIntValue();
					percentText.setText("" + percent);
				}
			});
		}
		if (appCountAnimator == null) {
			appCountAnimator = (ValueAnimator) ValueAnimator.ofFloat().addListener(new AnimatorListener() {
				@Override
				public void onUpdate() {
					int appCount = appCountAnimator.getIntValue();
					appCountText.setText("" + appCount);
				}
			});
		}
		// The start values come from what is displayed, so the percent text must already hold a
		// number.
		int percentStart = Integer.valueOf(percentText.getText().toString());
		int percentEnd = 10;
		int appStart = Integer.valueOf(appCountText.getText().toString());
		// The app count falls to half, rounded down; for example, 9 goes to 4. The percent always
		// heads to 10.
		int appEnd = appStart / 2;
		// Cancelling first makes each new run restart from the current text instead of competing
		// with one still running.
		percentAnimator.cancel();
		percentAnimator.setStartValue(percentStart).setEndValue(percentEnd).setDuration(3000).start();
		appCountAnimator.cancel();
		appCountAnimator.setStartValue(appStart).setEndValue(appEnd).setDuration(3000).start();
	}

	/** 动画为指定的值。
	 * @param percentEnd 百分比的值NNN%
	 * @param appCountEnd 已加速软件数 */
	final void animateCountersTo(int percentEnd, int appCountEnd) {
		// Returns without any change if startCounterAnimation has never run, because the animators
		// do not exist yet.
		if (percentAnimator == null || appCountAnimator == null)
			return;

		int percentStart = Integer.valueOf(percentText.getText().toString());
		int appCountStart = Integer.valueOf(appCountText.getText().toString());

		// The 250 ms run replaces any 3-second run still in progress, starting from the values
		// currently shown.
		percentAnimator.cancel();
		percentAnimator.setStartValue(percentStart).setEndValue(percentEnd).setDuration(250).start();
		appCountAnimator.cancel();
		appCountAnimator.setStartValue(appCountStart).setEndValue(appCountEnd).setDuration(250).start();
	}

	/**
	 * Binds every ItemView in the screen view that the pager passes in. The Add tile has a null
	 * tag, so it gets the add icon.
	 */
	ScreenChangeListener screenChangeListener = new ScreenChangeListener() {
		// 切换屏幕时，给该屏的每一项加载图标
		@Override
		public void onScreenChanged(View prevScreen) {
			if (prevScreen == null)
				return;

			LinearLayout pager = (LinearLayout) prevScreen;
			int count = pager.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = pager.getChildAt(i);
				if (v != null) {
					if (v instanceof ItemView) {
						ItemView itemView = (ItemView) v;
						itemView.bindItem((FloatBoxItem) itemView.getTag());
					}
				}
			}
		}
	};

	ScrollListener scrollListener = new ScrollListener() {
		// 滚动过程中会连续多次回调，根据滚动进度的小数部分定位出下一屏该加载图标的那一项
		@Override
		public void onScroll(float xprogress) {
			// Targets the page after the one given by the integer part of the progress; for
			// example, 0.5 targets page 1.
			final int nextPageIndex = (int) (xprogress + 1);
			if (nextPageIndex >= boostBoxPager.getScreenCount())// 此时就完全没办法有下一个屏了，忽略
				return;

			LinearLayout pagerView = (LinearLayout) boostBoxPager.getScreenAt(nextPageIndex);
			// The fractional part picks one of four slots on that page: progress 0.5 gives slot 2
			// and 0.8 gives slot 3. Repeated callbacks therefore bind the slots in order as the
			// scroll advances.
			int position = (int) ((xprogress - (int) xprogress) * 4);
			// 每屏只取前4个
			if (position < 4) {
				View v = pagerView.getChildAt(position);
				if (v != null) {
					if (v instanceof ItemView) {
						ItemView itemView = (ItemView) v;
						FloatBoxItem item = (FloatBoxItem) itemView.getTag();
						// The Add tile has no tag, so it is skipped here.
						if (item != null) {
							itemView.bindItem(item);
						}
					}
				}
			}
		}
	};

	/** 清理器的事件回调，更新计数器并显示清理结果。 */
	Listener<RunningAppsModel, PooledMap> cleanerCallback = new Listener<RunningAppsModel, PooledMap>() {
		@Override
		public final void onEvent(RunningAppsModel sender, int what, PooledMap param) {
			// Only event codes 3, 12 and 13 are acted on; every other code falls to default and is
			// ignored.
			switch (what) {
				case 3:
					cleaner.proceed();
					break;
				case 12:
					//清理掉一个进程：应用数减一，累加清理掉的内存
					appCount--;
					// Freed bytes are read from param under key 2, defaulting to 0 when absent,
					// and summed for this run.
					clearedBytes += PooledMap.getOrDefault(param, 2, Long.valueOf(0L)).longValue();
					break;
				case 13:
					//清理结束：百分比=（已用内存 - 清理掉的内存）/ 总内存
					isCleaning = false;
					// Integer arithmetic truncates the result: 1500 MB used, 150 MB cleared and
					// 2000 MB total give 1350*100/2000 = 67.
					long percent = (usedBytes - clearedBytes) * 100 / MemoryUtil.getTotalMemory();
					animateCountersTo((int) percent, appCount);
					// The tip percentage compares clearedBytes with usedBytes, unlike the counter
					// value above, which is computed against total memory.
					showClearedResult(clearedBytes);

					// 记录下清理结束时间
					Preferences.putLong("default", "shortcut_last_clear_time", System.currentTimeMillis());
					break;
				default:
					break;
			}
		}
	};

	/**
	 * One grid tile: an app-size icon above a single-line title, darkened on press through
	 * setDarkenView.
	 */
	public static class ItemView extends ClickDarkenLinearLayout {
		/**
		 * Set while a background icon load is running, so repeated binds do not start a second
		 * load for this tile.
		 */
		boolean loadingIcon;
		/* package */ ImageView icon;
		/* package */ TextView titleText;
		final FloatWidgetPanel owner;
		public ItemView(FloatWidgetPanel owner, Context context) {
			super(context);
			this.owner = owner;
			Resources res = this.getResources();

			setOrientation(LinearLayout.VERTICAL);
			//系统应用图标的尺寸
			{
				// Tiles use the platform app icon size for both width and height.
				int wh = this.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);

				// This local frame is also named icon; this.icon refers to the ImageView placed
				// inside it.
				FrameLayout icon = new FrameLayout(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				icon.setLayoutParams(lp);
				{
					this.icon = new ImageView(context);
					FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(wh, wh, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					this.icon.setLayoutParams(llp);
					setDarkenView(this.icon);
					icon.addView(this.icon);
				}

				LinearLayout llayout = new LinearLayout(context);
				llayout.setOrientation(LinearLayout.HORIZONTAL);
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				llayout.setLayoutParams(lp);
				{
					titleText = new TextView(context);
					titleText.setSingleLine();
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.float_detail_boostbox_item_title_size));
					lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.topMargin = res.getDimensionPixelSize(R.dimen.boost_box_grid_item_text_margin_top);
					titleText.setGravity(Gravity.CENTER_HORIZONTAL);
					titleText.setEllipsize(TextUtils.TruncateAt.END);
					titleText.setLayoutParams(lp);

					llayout.addView(titleText);
				}

				addView(icon);
				addView(llayout);
			}
		}

		/** 绑定一项；item为null时显示“Add”图标，图标未加载时在后台加载。 */
		@SuppressLint("NewApi")
		final void bindItem(FloatBoxItem item) {
			if (item == null) {
				Drawable d = getResources().getDrawable(R.drawable.boostbox_add_icon);
				fadeInIcon(d);
			} else {
				// A load starts only when the item has no icon and no load is pending for this
				// tile.
				if (item.icon == null && !loadingIcon) {
					new AsyncTask() {
						@Override
						protected Object doInBackground(Object... params) {
							// The item arrives through params. loadIcon fills item.icon on the
							// background thread, and onPostExecute then reads it on the main
							// thread.
							FloatBoxItem item = ((FloatBoxItem[]) params)[0];
							item.loadIcon();
							return item.icon;
						}

						@Override
						protected void onPostExecute(Object result) {
							Bitmap bitmap = (Bitmap) result;
							loadingIcon = false;
							Drawable d = new BitmapDrawable(bitmap);
							fadeInIcon(d);
						}
					}.execute(new FloatBoxItem[] { item });
					// The flag is set after execute, but onPostExecute runs later on the main
					// thread, so it still clears the flag after this line.
					loadingIcon = true;
				} else if (item.icon != null && icon.getDrawable() == null) {
					// An icon that is already loaded is set directly without a fade, but only when
					// the tile shows nothing yet.
					Drawable d = new BitmapDrawable(item.icon);
					icon.setImageDrawable(d);
				}
			}
		}

		private void fadeInIcon(Drawable d) {
			// Only an empty tile takes a new drawable, so a tile keeps its first image and
			// repeated binds do not restart the 500 ms fade.
			if (icon.getDrawable() == null) {
				icon.setImageDrawable(d);
				AnimatorFactory.create(12, new Object[]{icon}).setStartValue(Float.valueOf(0.0F)).setEndValue(Float.valueOf(1.0F)).setDuration(500)
						.setInterpolator(InterpolatorFactory.getCachedInterpolator(1.5F)).setMode(2).start();
			}
		}
	}
}
