/*
 * Shows a full-screen mask while a list of processes is cleaned one at a time. setParams loads the
 * list and shows the first item. Each showNext call adds the finished item's memory to a running
 * total and shows the next item. showItem sets the app icon and name and the "n/total" index text,
 * then animates the released-size text from the running total up to the total plus the current
 * item's memory. A toggle button moves the mask between its expanded and shrunk layouts with one
 * animator set that is built on first use and played forward or reversed, while expandState tracks
 * the four phases.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.process.ProcessItem;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.AnimatorSet;
import com.ucweb.ui.flux.animation2.ValueAnimator;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.layout.ViewUtils;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view tree is built once in the constructor. Later calls only change texts, the app icon,
 * text sizes and animated offsets.
 */
public class MemoryBoostMaskView extends FrameLayout {
    /**
     * Every pixel size below is set once in the static initializer by converting a dp value and
     * rounding it. The package-private ones are read by the animator built in the click listener.
     */
    static final int bottomBarHeight;
    static final int maskWidth;
    private static final int appIconSize;
    private static final int appNameTextSize;
    static final int bottomIconMargin;
    static final int bottomIconOffset;
    static final int bottomRowBottomMargin;
    private static final int bottomTextSize;
    private static final int buttonIconSize;
    private static final int buttonPadding;
    private static final int buttonRightMargin;
    private static final int buttonTextSize;
    private static final int buttonTopMargin;
    static final int centerOffset;
    private static final int forceStopTextSize;
    static final int iconSpacing;
    private static final int smallIconRightMargin;
    private static final int smallIconSize;
    static final int subTextSize;
    static final int subTextSizeLarge;
    static final int subTextTopMargin;
    private static final int textColumnPadding;
    private static final int textLeftMargin;
    private static final int titleTextSize;
    private static final int titleTopMargin;
    private LinearLayout appTextContainer;
    private ImageView appIcon;
    private TextView appNameText;
    private LinearLayout bottomBar;
    TextView indexText;
    TextView releasedSizeText;
    private ProImageView bottomIcon;

    private TextView bottomText;
    private View.OnClickListener switchClickListener;
    ProImageView toggleIcon;
    TextView toggleLabel;
    private LinearLayout toggleContainer;
    AnimatorSet expandAnimator;
    private TextView countText;
    private TextView forceStopText;
    /**
     * Sum of the memory of the items already passed by showNext. It does not include the item on
     * screen, whose share is only animated.
     */
    private long releasedMemory;
    /**
     * Index into items of the item on screen. setParams resets it to 0, and showNext may push it
     * past the last index.
     */
    private int currentIndex;
    /**
     * Copy of items.size() taken in setParams. It is the denominator of the index text and the
     * bound checked by showNext.
     */
    private int totalCount;
    /**
     * Created on the first showItem call and reused for every later item. It is cancelled before
     * each restart.
     */
    ValueAnimator countAnimator;

    FrameLayout backgroundLayer;
    FrameLayout contentLayer;
    LinearLayout countContainer;
    LinearLayout bottomContainer;
    /**
     * Height taken from the last height MeasureSpec. The animator reads it as the background start
     * value and inside the count row's offset, but only when the animator is first built.
     */
    int measuredHeight;
    /**
     * Private copy of the caller's list. setParams replaces its contents, so later changes to the
     * caller's list do not reach this view.
     */
    private List<ProcessItem> items;
    // 1: expanded, 2: shrinking, 3: shrunk, 4: expanding
    int expandState;

    /**
     * Stores the spec size before measuring. This is the height offered by the parent, not the
     * final measured height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the items, resets the index and the running total, and shows the first item. With
     * an empty list, showItem is not called, so the icon, name and texts keep whatever they showed
     * before.
     */
    public void setParams(List<ProcessItem> list, long size) {
        this.items.clear();
        this.items.addAll(list);
        this.currentIndex = 0;
        this.totalCount = this.items.size();
        this.releasedMemory = 0;
        if (this.items != null && this.items.size() > 0) {
            this.showItem(this.items.get(0));
        }

    }

    /**
     * Example with item memories 100, 200 and 300. After setParams the index is 0, the total is 0
     * and the count runs 0→100. The first showNext gives index 1, total 100, count 100→300. The
     * second gives index 2, total 300, count 300→600. A third call only raises the index to 3 and
     * changes nothing on screen.
     */
    public final void showNext() {
        ++this.currentIndex;
        if (this.items != null && this.currentIndex <= this.totalCount - 1) {
            ProcessItem item = this.items.get(this.currentIndex);
            // Adds the previous item's memory, the one just finished, before the new count starts
            // from the total.
            this.releasedMemory += this.items.get(this.currentIndex - 1).getMemory();
            this.showItem(item);
        }

    }


    /**
     * A null item skips the icon and name, but the index text, size text and count animation are
     * still updated.
     */
    private void showItem(final ProcessItem proItem) {
        if (proItem != null) {
            this.appIcon.setImageDrawable(proItem.getIcon());
            this.appNameText.setText(proItem.getLabel());
        }

        // The listener writes the animator's current integer value, formatted by FileSizeUtil,
        // into the size text on each update.
        if (this.countAnimator == null) {
            this.countAnimator = (ValueAnimator) ValueAnimator.ofFloat().setDuration(5000).addListener(new AnimatorListener() {
                @Override
                public final void onUpdate() {
                    MemoryBoostMaskView.this.releasedSizeText.setText(FileSizeUtil.formatSize(MemoryBoostMaskView.this.countAnimator.getIntValue(), true));
                }
            });
        }

        // Cancels the running count first, so an update left from the previous item cannot
        // overwrite the text set below.
        this.countAnimator.cancel();
        // Builds " index+1/total", so index 1 of 3 reads " 2/3". A negative index is shown as item
        // 1.
        this.indexText.setText(" " + ((this.currentIndex < 0 ? 0 : this.currentIndex) + 1) + "/" + this.totalCount);
        // Shows the running total at once, which is also the start value of the count that
        // follows.
        this.releasedSizeText.setText(FileSizeUtil.formatSize(this.releasedMemory, true));
        if (this.items != null && this.currentIndex <= this.items.size() - 1) {
            long startTime;
            long endTime;
            // The first item counts from zero up to its own memory. Later items count from the
            // total up to the total plus their own memory.
            if (this.currentIndex <= 0) {
                startTime = 0L;
                endTime = this.items.get(0).getMemory();
            } else {
                startTime = this.releasedMemory;
                endTime = this.releasedMemory + this.items.get(this.currentIndex).getMemory();
            }

            this.countAnimator.setStartValue(startTime).setEndValue(endTime).start();
        }

    }

    static {
        // Each dp size is converted to pixels for the current density and rounded. maskWidth and
        // bottomBarHeight are both 178 dp.
        maskWidth = Math.round(DensityUtils.toPixels(178.0F));
        bottomBarHeight = Math.round(DensityUtils.toPixels(178.0F));
        buttonPadding = Math.round(DensityUtils.toPixels(12.0F));
        buttonTopMargin = Math.round(DensityUtils.toPixels(12.0F));
        buttonRightMargin = Math.round(DensityUtils.toPixels(12.0F));
        textLeftMargin = Math.round(DensityUtils.toPixels(8.0F));
        buttonTextSize = Math.round(DensityUtils.toPixels(14.0F));
        buttonIconSize = Math.round(DensityUtils.toPixels(16.0F));
        titleTopMargin = Math.round(DensityUtils.toPixels(146.0F));
        subTextTopMargin = Math.round(DensityUtils.toPixels(220.0F));
        centerOffset = Math.round(DensityUtils.toPixels(136.0F));
        iconSpacing = Math.round(DensityUtils.toPixels(48.0F));
        bottomIconOffset = Math.round(DensityUtils.toPixels(36.0F));
        bottomRowBottomMargin = Math.round(DensityUtils.toPixels(240.0F));
        bottomIconMargin = Math.round(DensityUtils.toPixels(36.0F));
        smallIconSize = Math.round(DensityUtils.toPixels(24.0F));
        smallIconRightMargin = Math.round(DensityUtils.toPixels(8.0F));
        titleTextSize = Math.round(DensityUtils.toPixels(56.0F));
        subTextSize = Math.round(DensityUtils.toPixels(18.0F));
        subTextSizeLarge = Math.round(DensityUtils.toPixels(28.0F));
        bottomTextSize = Math.round(DensityUtils.toPixels(14.0F));
        textColumnPadding = Math.round(DensityUtils.toPixels(4.0F));
        forceStopTextSize = Math.round(DensityUtils.toPixels(16.0F));
        appIconSize = Math.round(DensityUtils.toPixels(43.0F));
        appNameTextSize = Math.round(DensityUtils.toPixels(16.0F));
    }

    /**
     * Builds contentLayer with five children in order: backgroundLayer (holding the toggle button
     * at the top right), the size text, the count row, the bottom tip row and the white app bar.
     * Later children draw above earlier ones, so the app bar covers the rest where they overlap.
     */
    public MemoryBoostMaskView(Context context) {
        super(context);
        this.items = new ArrayList();
        this.releasedMemory = 0;
        this.currentIndex = 0;
        this.totalCount = 0;
        // The mask starts expanded, matching the fold label and the icon set at the end of this
        // constructor.
        this.expandState = 1;
        this.switchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                HashMap eventParams;
                // State 1 shrinks the mask and state 3 expands it. In states 2 and 4 an animation
                // is still running, so the click falls to the default branch and does nothing.
                switch (MemoryBoostMaskView.this.expandState) {
                    case 1:
                        // Logs which direction the toggle took as a FlurryAgent event before
                        // starting the animation.
                        eventParams = new HashMap();
                        eventParams.put("layout.switch.btn", "shrink");
                        FlurryAgent.logEvent("superboot.page", eventParams);
                        // The set is built on the first click. It captures the current positions
                        // of the count row and the tip row relative to contentLayer, and the
                        // current measuredHeight. Later clicks reuse it, so layout changes after
                        // that point are not reflected.
                        if (MemoryBoostMaskView.this.expandAnimator == null) {
                            // The horizontal end value below is iconSpacing minus this x. For
                            // example, with iconSpacing of 96 px and the row at x = 300, the end
                            // value is -204.
                            Point countLocation = ViewUtils.getRelativeLocation(MemoryBoostMaskView.this.countContainer, MemoryBoostMaskView.this.contentLayer);
                            Point bottomLocation = ViewUtils.getRelativeLocation(MemoryBoostMaskView.this.bottomContainer, MemoryBoostMaskView.this.contentLayer);
                            // Four parts: a 100 ms group on contentLayer and the size text, a 350
                            // ms group distributed to the count row, a 350 ms group distributed to
                            // the tip row, and a 350 ms animator on backgroundLayer running from
                            // measuredHeight to maskWidth + bottomBarHeight.
                            MemoryBoostMaskView.this.expandAnimator = AnimatorSet.of(new Animation2[] {
                                    AnimatorSet.of(new Animation2[] {
                                            AnimatorFactory.create(2, new Object[] { MemoryBoostMaskView.this.contentLayer }).setStartValue(0).setEndValue(bottomBarHeight),
                                            AnimatorFactory.create(12, new Object[] { MemoryBoostMaskView.this.releasedSizeText }).setStartValue(1).setEndValue(0)
                                    }).setDuration(100).setInterpolator(InterpolatorFactory.getCachedInterpolator(2.5F)),
                                    ((AnimatorSet) AnimatorSet.of(new Animation2[] {
                                            AnimatorFactory.create(1, new Object[] { }).setEndValue(iconSpacing - countLocation.x).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5F)),
                                            AnimatorFactory.create(2, new Object[] { }).setEndValue(MemoryBoostMaskView.this.measuredHeight - subTextTopMargin - centerOffset - bottomBarHeight).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F))
                                    }).setDuration(350)).distribute(new Object[] { MemoryBoostMaskView.this.countContainer }),
                                    ((AnimatorSet) AnimatorSet.of(new Animation2[] {
                                            AnimatorFactory.create(1, new Object[] { }).setEndValue(bottomIconOffset - bottomLocation.x).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5F)),
                                            AnimatorFactory.create(2, new Object[] { }).setEndValue(bottomRowBottomMargin - bottomIconMargin - bottomBarHeight).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F))
                                    }).setDuration(350)).distribute(new Object[] { MemoryBoostMaskView.this.bottomContainer }),
                                    AnimatorFactory.create(101, new Object[] { MemoryBoostMaskView.this.backgroundLayer }).setEndValue(maskWidth + bottomBarHeight).setStartValue(MemoryBoostMaskView.this.measuredHeight).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F)).setDuration(350)
                            }).listener(new AnimatorListener() {
                                @Override
                                public final void onFinished(Animation2 anim, boolean canceled) {
                                    switch (MemoryBoostMaskView.this.expandState) {
                                        case 2:
                                            MemoryBoostMaskView.this.expandState = 3;
                                            MemoryBoostMaskView.this.toggleLabel.setText(MemoryBoostMaskView.this.getResources().getString(R.string.expand_mask));
                                            return;
                                        case 4:
                                            MemoryBoostMaskView.this.expandState = 1;
                                            MemoryBoostMaskView.this.toggleLabel.setText(MemoryBoostMaskView.this.getResources().getString(R.string.fold_mask));
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            });
                        }
                        // Before playing forward, swaps the toggle icon to white and enlarges the
                        // index text to subTextSizeLarge.
                        MemoryBoostMaskView.this.toggleIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(1421528382)).setSolidColor(Color.WHITE));
                        MemoryBoostMaskView.this.indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSizeLarge);
                        MemoryBoostMaskView.this.expandAnimator.setReversed(false).start();
                        // State 2 stays until onFinished moves it to 3. Clicks in between are
                        // ignored.
                        MemoryBoostMaskView.this.expandState = 2;
                        return;
                    // Expanding plays the same set in reverse and undoes the icon and text-size
                    // changes made when shrinking.
                    case 3:
                        eventParams = new HashMap();
                        eventParams.put("layout.switch.btn", "expand");
                        FlurryAgent.logEvent("superboot.page", eventParams);
                        if (MemoryBoostMaskView.this.expandAnimator == null) {
                            Point countLocation = ViewUtils.getRelativeLocation(MemoryBoostMaskView.this.countContainer, MemoryBoostMaskView.this.contentLayer);
                            Point bottomLocation = ViewUtils.getRelativeLocation(MemoryBoostMaskView.this.bottomContainer, MemoryBoostMaskView.this.contentLayer);
                            MemoryBoostMaskView.this.expandAnimator = AnimatorSet.of(new Animation2[] {
                                    AnimatorSet.of(new Animation2[] {
                                            AnimatorFactory.create(2, new Object[] { MemoryBoostMaskView.this.contentLayer }).setStartValue(0).setEndValue(bottomBarHeight),
                                            AnimatorFactory.create(12, new Object[] { MemoryBoostMaskView.this.releasedSizeText }).setStartValue(1).setEndValue(0)
                                    }).setDuration(100).setInterpolator(InterpolatorFactory.getCachedInterpolator(2.5F)),
                                    ((AnimatorSet) AnimatorSet.of(new Animation2[] {
                                            AnimatorFactory.create(1, new Object[] { }).setEndValue(iconSpacing - countLocation.x).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5F)),
                                            AnimatorFactory.create(2, new Object[] { }).setEndValue(MemoryBoostMaskView.this.measuredHeight - subTextTopMargin - centerOffset - bottomBarHeight).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F))
                                    }).setDuration(350)).distribute(new Object[] { MemoryBoostMaskView.this.countContainer }),
                                    ((AnimatorSet) AnimatorSet.of(new Animation2[] {
                                            AnimatorFactory.create(1, new Object[] { }).setEndValue(bottomIconOffset - bottomLocation.x).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(5.5F)),
                                            AnimatorFactory.create(2, new Object[] { }).setEndValue(bottomRowBottomMargin - bottomIconMargin - bottomBarHeight).setStartValue(0).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F))
                                    }).setDuration(350)).distribute(new Object[] { MemoryBoostMaskView.this.bottomContainer }),
                                    AnimatorFactory.create(101, new Object[] { MemoryBoostMaskView.this.backgroundLayer }).setEndValue(maskWidth + bottomBarHeight).setStartValue(MemoryBoostMaskView.this.measuredHeight).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F)).setDuration(350)
                            }).listener(new AnimatorListener() {
                                @Override
                                public final void onFinished(Animation2 anim, boolean canceled) {
                                    switch (MemoryBoostMaskView.this.expandState) {
                                        case 2:
                                            MemoryBoostMaskView.this.expandState = 3;
                                            MemoryBoostMaskView.this.toggleLabel.setText(MemoryBoostMaskView.this.getResources().getString(R.string.expand_mask));
                                            return;
                                        case 4:
                                            MemoryBoostMaskView.this.expandState = 1;
                                            MemoryBoostMaskView.this.toggleLabel.setText(MemoryBoostMaskView.this.getResources().getString(R.string.fold_mask));
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            });
                        }
                        // Restores the icon set in the constructor and the normal index text size.
                        MemoryBoostMaskView.this.toggleIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(1566718973)).setSolidColor(Color.WHITE));
                        MemoryBoostMaskView.this.indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
                        MemoryBoostMaskView.this.expandAnimator.setReversed(true).start();
                        // State 4 stays until onFinished moves it back to 1.
                        MemoryBoostMaskView.this.expandState = 4;
                        return;
                    default:
                        return;
                }
            }
        };
        // Fills the parent with bottom gravity. It carries the main background drawable and the
        // toggle button.
        this.backgroundLayer = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        this.backgroundLayer.setLayoutParams(layoutParams);
        this.toggleIcon = new ProImageView(context);
        this.toggleIcon.setLayoutParams(new LinearLayout.LayoutParams(buttonIconSize, buttonIconSize));
        this.toggleLabel = new TextView(context);
        this.toggleLabel.setGravity(Gravity.CENTER);
        this.toggleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)buttonTextSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = textLeftMargin;
        this.toggleLabel.setLayoutParams(params);
        this.toggleContainer = new LinearLayout(context);
        this.toggleContainer.setGravity(Gravity.CENTER);
        // The click listener sits on the container, so a tap on either the icon or the label
        // toggles the mask.
        this.toggleContainer.setOnClickListener(this.switchClickListener);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.RIGHT);
        params2.topMargin = buttonTopMargin;
        params2.rightMargin = buttonRightMargin;
        this.toggleContainer.setLayoutParams(params2);
        this.toggleContainer.addView(this.toggleIcon);
        this.toggleContainer.addView(this.toggleLabel);
        this.backgroundLayer.addView(this.toggleContainer);
        this.releasedSizeText = new TextView(context);
        this.releasedSizeText.setGravity(Gravity.CENTER);
        this.releasedSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)titleTextSize);
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        params3.topMargin = titleTopMargin;
        this.releasedSizeText.setLayoutParams(params3);
        this.countText = new TextView(context);
        this.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)subTextSize);
        this.indexText = new TextView(context);
        this.indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)subTextSize);
        this.countContainer = new LinearLayout(context);
        this.countContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        params4.topMargin = subTextTopMargin;
        this.countContainer.setLayoutParams(params4);
        this.countContainer.addView(this.countText);
        this.countContainer.addView(this.indexText);
        this.bottomIcon = new ProImageView(context);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(smallIconSize, smallIconSize);
        params5.rightMargin = smallIconRightMargin;
        this.bottomIcon.setLayoutParams(params5);
        this.bottomText = new TextView(context);
        this.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)bottomTextSize);
        this.bottomContainer = new LinearLayout(context);
        this.bottomContainer.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        params6.bottomMargin = bottomRowBottomMargin;
        this.bottomContainer.setLayoutParams(params6);
        this.bottomContainer.addView(this.bottomIcon);
        this.bottomContainer.addView(this.bottomText);
        this.appIcon = new ImageView(context);
        this.appIcon.setLayoutParams(new LinearLayout.LayoutParams(appIconSize, appIconSize));
        this.appNameText = new TextView(context);
        this.appNameText.setSingleLine();
        this.appNameText.setEllipsize(TextUtils.TruncateAt.END);
        // setMaxWidth takes raw pixels, so this limit is 440 px on every density. Longer names are
        // cut to one line ending in an ellipsis.
        this.appNameText.setMaxWidth(440);
        // Draws the name with simulated bold through the text paint instead of a bold typeface.
        this.appNameText.getPaint().setFakeBoldText(true);
        this.appNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)appNameTextSize);
        this.forceStopText = new TextView(context);
        this.forceStopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)forceStopTextSize);
        this.appTextContainer = new LinearLayout(context);
        this.appTextContainer.setOrientation(LinearLayout.VERTICAL);
        this.appTextContainer.setPadding(textColumnPadding, 0, 0, 0);
        this.appTextContainer.setGravity(Gravity.CENTER);
        this.appTextContainer.addView(this.appNameText);
        this.appTextContainer.addView(this.forceStopText);
        this.bottomBar = new LinearLayout(context);
        this.bottomBar.setGravity(Gravity.CENTER);
        // The app bar is bottomBarHeight tall and pinned to the bottom. It holds the app icon
        // beside a column of name and force-stop text.
        this.bottomBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight, Gravity.BOTTOM));
        this.bottomBar.addView(this.appIcon);
        this.bottomBar.addView(this.appTextContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.contentLayer = new FrameLayout(context);
        this.contentLayer.addView(this.backgroundLayer);
        this.contentLayer.addView(this.releasedSizeText);
        this.contentLayer.addView(this.countContainer);
        this.contentLayer.addView(this.bottomContainer);
        this.contentLayer.addView(this.bottomBar);
        // contentLayer fills this view. It is the reference frame for the positions measured in
        // the click listener.
        this.addView(this.contentLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Lets the mask take focus in touch mode.
        this.setFocusableInTouchMode(true);
        Resources res = this.getResources();
        // This resource text is replaced by "n/total" on the first showItem call.
        this.indexText.setText(res.getString(R.string.memory_released));
        this.bottomText.setText(res.getString(R.string.memory_tips));
        this.forceStopText.setText(res.getString(R.string.pending_force_stop));
        this.countText.setText(res.getString(R.string.cleaning_apps_percent));
        this.toggleLabel.setText(res.getString(R.string.fold_mask));
        Resources resources = this.getResources();
        this.bottomBar.setBackgroundColor(Color.WHITE);
        this.backgroundLayer.setBackgroundDrawable(resources.getDrawable(R.drawable.main_bg));
        this.toggleContainer.setBackgroundDrawable(resources.getDrawable(R.drawable.sub_title_bg));
        this.toggleContainer.setPadding(buttonPadding, 0, buttonPadding, 0);
        this.toggleLabel.setTextColor(resources.getColor(R.color.white));
        // The toggle icon and the tip icon are theme vector drawables recoloured to white.
        this.toggleIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(1566718973)).setSolidColor(Color.WHITE));
        this.bottomIcon.setImage(((VectorShapeDrawable)ThemeProvider.getTheme().getDrawable(1361174163)).setSolidColor(Color.WHITE));
        this.appNameText.setTextColor(resources.getColor(R.color.primary_textcolor));
        this.forceStopText.setTextColor(resources.getColor(R.color.force_stop_text));
        this.countText.setTextColor(resources.getColor(R.color.white));
        this.indexText.setTextColor(resources.getColor(R.color.white));
        this.releasedSizeText.setTextColor(resources.getColor(R.color.white));
        this.bottomText.setTextColor(resources.getColor(R.color.white));
    }
}
