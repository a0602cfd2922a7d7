/*
 * Builds the cleaning screen: a coloured progress band holding a title and subtitle, a content
 * area below it, a draggable action button, a result layer stacked over the scan layer, and a top
 * bar above everything. Callers drive it through resetPage, startScanning or stopScanning, the
 * progress and text setters, and showResultPage. When the progress bar reports a dismiss while
 * scanning is true, the info block moves to the bottom right and a collapse animation shrinks the
 * band. The page sends event 2 on each dismiss and event 1, carrying the animator's finish flag,
 * when the collapse ends. Listeners get these events through the dispatcher from
 * getEventDispatcher.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.tracking.DefaultDispatcher;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.BootsActionButton;
import com.ucweb.master.ui.view.BootsButtonDragLayer;
import com.ucweb.master.ui.view.Callback;
import com.ucweb.master.ui.view.ColorBackgroundView;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.master.ui.view.SmoothProgressBar;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;
import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.AnimatorSet;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.layout.ViewUtils;

/**
 * 清理界面
 */
public class ClearPageView extends FrameLayout {

    /**
     * Right and bottom margins, in pixels, that the info block takes once the band collapses; both
     * are read from dimension resources in the constructor.
     */
    int resultMarginRight;
    int resultMarginBottom;

    /**
     * Starts at 0, so the first setJunkLevel(1) counts as a change.
     */
    private int junkLevel;

    TextView subTitleView;
    TextView titleView;
    private FrameLayout contentContainer;
    LinearLayout infoContainer;
    private LinearLayout mainRoot;

    FrameLayout progressContainer;
    FrameLayout.LayoutParams infoLayoutParams;

    SmoothProgressBar progressBar;

    private ColorBackgroundView backgroundView;

    private BootsActionButton actionButton;

    private BootsButtonDragLayer bootsButtonLayer;

    private PageTopContainer topContainer;

    LinearLayout subTitleContainer;

    /**
     * Collapsed height of the progress band; resetPage sets the band to 1.5 times this value, and
     * the collapse animation brings it back to this value.
     */
    int progressViewHeight;

    private FrameLayout scanPageLayer;
    private FrameLayout resultLayer;

    /**
     * 清理完毕后，扫描结果的页面回到顶部的动画。
     */
    AnimatorSet collapseAnimator;

    /**
     * Built on the first showResultPage call and reused on every later call.
     */
    private AnimatorSet resultSlideAnimator;
    /**
     * Set by startScanning and cleared by stopScanning; the dismiss callback runs the collapse
     * only while it is true.
     */
    boolean scanning = false;

    /**
     * Registered on the progress bar in the constructor and called when the bar is dismissed.
     */
    private Callback progressListener = new Callback() {

        @Override
        public final void onDismiss() {
            if (scanning) {
                progressBar.hide();
                // Position of the info block inside the progress band, taken before its gravity
                // and margins change, so the animation can start from where the block sits now.
                Point p = ViewUtils.getRelativeLocation(infoContainer, progressContainer);

                // 更改扫描结果显示的位置

                infoLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

                // With the bottom-right gravity set just above, these margins set where the block
                // finally rests in the band.
                infoLayoutParams.rightMargin = resultMarginRight;
                infoLayoutParams.bottomMargin = resultMarginBottom;
                infoContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                subTitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                // Drops the subtitle background and the 2 dp bottom padding that resetPage
                // applies.
                subTitleContainer.setBackgroundDrawable(null);
                subTitleContainer.setPadding(0, 0, 0, 0);

                // Built only once, so the start height and the offsets from p are captured on the
                // first collapse and reused by every later start. Each offset starts at the final
                // margin minus the current position: with resultMarginRight 20 and p.x 100, the
                // first offset starts at -80.
                if (collapseAnimator == null) {
                    collapseAnimator = (AnimatorSet) AnimatorSet.of(new Animation2[]{
                            AnimatorFactory.create(101, new Object[]{progressContainer})
                                    .setStartValue(progressContainer.getLayoutParams().height)
                                    .setEndValue(progressViewHeight),
                            AnimatorFactory.create(1, new Object[]{infoContainer})
                                    .setStartValue(resultMarginRight - p.x),
                            AnimatorFactory.create(2, new Object[]{infoContainer})
                                    .setStartValue(resultMarginBottom - p.y)})
                            .setDuration(500).setMode(2)
                            .setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F))
                            .setListener(animatorListener);
                }

                // Runs over 500 ms; animatorListener reports its end through the dispatcher.
                collapseAnimator.start();

            }

            // The dispatcher exists only after getEventDispatcher has been called, so events are
            // dropped until then. Event 2 is sent on every dismiss, whether or not scanning was
            // set.
            if (eventDispatcher != null) {
                eventDispatcher.dispatch(2, null);
            }
        }

    };

    DefaultDispatcher eventDispatcher;

    /**
     * Sends event 1 with key 1 holding the flag passed to onFinished. The pooled map is recycled
     * right after dispatch, so handlers must not keep it.
     */
    AnimatorListener animatorListener = new AnimatorListener() {

        @Override
        public void onFinished(Animation2 animator, boolean fell) {
            if (eventDispatcher != null) {
                PooledMap m = PooledMap.obtain().put(1, fell);
                eventDispatcher.dispatch(1, m);
                m.recycle();
            }
        }

    };

    public ClearPageView(Context context) {
        super(context);

        Resources res = getResources();
        resultMarginRight = (int) res.getDimension(R.dimen.clear_page_result_margin_right);
        resultMarginBottom = (int) res.getDimension(R.dimen.clear_page_result_margin_bottom);

        topContainer = new PageTopContainer(context);

        int height = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
        topContainer.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height, Gravity.TOP));

        progressBar = new SmoothProgressBar(context);
        progressBar.setProgressListener(progressListener);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP));
        backgroundView = new ColorBackgroundView(context);
        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP));

        // 当前加载了x的缓存垃圾
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(R.dimen.cachesize_text_size));

        final int padding = (int) res.getDimension(R.dimen.scan_text_padding);
        subTitleView = new TextView(context);
        subTitleView.setSingleLine();
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setEllipsize(TruncateAt.END);
        subTitleView.setPadding(padding, 0, padding, 0);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(R.dimen.details_text_size));

        subTitleContainer = new LinearLayout(context);
        subTitleContainer.setGravity(Gravity.CENTER);
        subTitleContainer.addView(subTitleView, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        // The info block has a fixed width from resources. Its layout params are kept in
        // infoLayoutParams so that the dismiss callback and resetPage can change its gravity and
        // margins in place.
        infoLayoutParams = new FrameLayout.LayoutParams(
                (int) res.getDimension(R.dimen.result_layout_width),
                LayoutParams.WRAP_CONTENT);
        infoContainer.setLayoutParams(infoLayoutParams);

        infoContainer.addView(titleView, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        infoContainer.addView(subTitleContainer, new LinearLayout.LayoutParams(
                (int) res.getDimension(R.dimen.details_layoyut_width),
                LayoutParams.WRAP_CONTENT));

        progressContainer = new FrameLayout(context);

        progressViewHeight = (int) getResources().getDimension(R.dimen.color_progress_view_height);

        progressContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, progressViewHeight));
        progressContainer.addView(backgroundView);
        progressContainer.addView(progressBar);
        // Added last so the title and subtitle draw over the background and the bar.
        progressContainer.addView(infoContainer);

        contentContainer = new FrameLayout(context);
        // Weight 1 lets the content area fill the space left below the progress band.
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1F));

        mainRoot = new LinearLayout(context);
        mainRoot.setOrientation(LinearLayout.VERTICAL);
        mainRoot.addView(progressContainer);
        mainRoot.addView(contentContainer);

        // 浮动按钮
        bootsButtonLayer = new BootsButtonDragLayer(context);
        // The action button belongs to the drag layer; the page keeps a reference only to set its
        // text and its click listener.
        actionButton = bootsButtonLayer.getActionButton();

        scanPageLayer = new FrameLayout(context);
        scanPageLayer.addView(mainRoot);
        scanPageLayer.addView(bootsButtonLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        resultLayer = new FrameLayout(context);

        // Child order sets drawing order: the result layer sits over the scan layer, and the top
        // bar sits over both.
        addView(scanPageLayer, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(resultLayer, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(topContainer);

        // Applies background type 1, because junkLevel starts at 0 and so differs from 1.
        setJunkLevel(1);

        Resources resources = getResources();
        topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
        titleView.setTextColor(resources.getColor(R.color.white));
        subTitleView.setTextColor(resources.getColor(R.color.white));
        progressContainer.setBackgroundColor(
                resources.getColor(R.color.activity_process_color));
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Views are added, not replaced; calling this twice leaves both views in the content area.
     */
    public void setContentView(View view) {
        contentContainer.addView(view);
    }

    /**
     * Like setContentView, each call adds another view to the result layer.
     */
    public void setResultPage(View view) {
        resultLayer.addView(view);
    }

    public final PageTopContainer getTopContainer() {
        return topContainer;
    }

    /**
     *
     * 还原界面默认状态
     *
     */
    public final void resetPage() {

        titleView.setGravity(Gravity.CENTER);
        subTitleView.setGravity(Gravity.CENTER);

        bootsButtonLayer.resetMargins();

        // Hides the result layer so the scan layer shows again.
        ViewAnimationProxy.setVisibility(resultLayer, View.GONE);

        // Undoes the bottom-right placement set by the dismiss callback and centres the block.
        infoLayoutParams.gravity = Gravity.CENTER;
        infoLayoutParams.rightMargin = 0;
        infoLayoutParams.bottomMargin = 0;
        infoContainer.setGravity(Gravity.CENTER);
        // The info block stays hidden until one of the title setters makes it visible again.
        infoContainer.setVisibility(View.GONE);
        // Expands the band to 1.5 times its collapsed height; with a collapsed height of 200 px,
        // this gives 300 px.
        progressContainer.getLayoutParams().height = (int) (1.5F * progressViewHeight);

        Resources resources = getResources();
        subTitleContainer.setBackgroundDrawable(
                resources.getDrawable(R.drawable.sub_title_bg));
        // 2 dp of bottom padding, converted to pixels and rounded.
        subTitleContainer.setPadding(0, 0, 0, Math.round(DensityUtils.toPixels(2F)));

        // Has no effect if the level is already 1.
        setJunkLevel(1);
        progressBar.setProgress(0);
        // Puts the stop-scan text back on the action button.
        setBootsButtonText(getResources().getString(R.string.stop_scan_button));
    }

    /**
     *
     * 表明开始显示 横向的垃圾扫描进度条
     *
     * showAnimation : 是否显示动画过渡
     *
     */
    public final void startScanning(boolean showAnimation) {
        // Setting the flag lets the progress dismiss callback run the collapse.
        scanning = true;
        progressBar.stopAnimation(showAnimation);
    }

    /**
     * 用于扫描结束的时候表示收缩进度条。
     *
     * showAnimation : 是否显示动画过渡
     *
     */
    public final void stopScanning(boolean showAnimation) {
        // With the flag cleared, a later dismiss only sends event 2 and leaves the layout as it
        // is.
        scanning = false;
        progressBar.stopAnimation(showAnimation);
    }

    /**
     * 开始显示 扫描结果。
     *
     */
    public final void showResultPage() {
        // The width is read on the first call and kept in the cached animator, so later size
        // changes do not alter it; before layout, getWidth returns 0.
        if (resultSlideAnimator == null) {
            final int width = getWidth();
            // With a width of 720, the scan layer's end value is -240 and the result layer runs
            // from 720 to 0 over 300 ms.
            resultSlideAnimator = (AnimatorSet) AnimatorSet.of(new Animation2[]{
                    AnimatorFactory.create(1, new Object[]{scanPageLayer})
                            .setEndValue(-width / 3).setMode(3),
                    AnimatorFactory.create(1, new Object[]{resultLayer})
                            .setStartValue(width).setEndValue(0)})
                    .setDuration(300).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.5F));
        }
        // The result layer is made visible before the animation starts, so it can be seen while it
        // runs in.
        ViewAnimationProxy.setVisibility(resultLayer, View.VISIBLE);
        resultSlideAnimator.start();
    }

    public void setBootsButtonListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * 进度条最大值设置。
     * @param max 如果和原数值不同就开始更新。
     */
    public void setMaxProgress(int max) {
        // Passes the maximum to the bar only when it has changed.
        if (progressBar.getMax() != max) {
            progressBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        // Skips the call when the value is unchanged.
        if (progressBar.getProgress() != progress) progressBar.setProgress(progress);
    }

    public final void setTitleAndSubTitle(String title, String subTitle) {
        // Each title setter shows the info block that resetPage hid.
        if (infoContainer.getVisibility() != VISIBLE) {
            infoContainer.setVisibility(VISIBLE);
        }
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    public void setTitle(String title) {
        if (infoContainer.getVisibility() != VISIBLE) infoContainer.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setSubTitle(String text) {
        if (infoContainer.getVisibility() != VISIBLE) {
            infoContainer.setVisibility(VISIBLE);
        }
        subTitleView.setText(text);
    }

    /**
     *
     * @param level 垃圾等级
     */
    public void setJunkLevel(int level) {
        // Only a changed level is stored. Levels 1 to 3 select the background type with the same
        // number; any other value is stored without changing the background.
        if (junkLevel != level) {
            junkLevel = level;
            switch (junkLevel) {
                case 1:
                    backgroundView.setBackGroundType(1);
                    break;
                case 2:
                    backgroundView.setBackGroundType(2);
                    break;
                case 3:
                    backgroundView.setBackGroundType(3);
                    break;
                default:
                    break;
            }
        }
    }

    public void setBootsButtonText(String text) {
        actionButton.setButtonText(text);
    }

    public final DefaultDispatcher getEventDispatcher() {
        // Created lazily on the first request; until then, the page skips its event sends.
        if (eventDispatcher == null) eventDispatcher = new DefaultDispatcher();
        return eventDispatcher;
    }

}
