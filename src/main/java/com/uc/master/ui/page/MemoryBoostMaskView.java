/*
 * Shows a full-screen mask while apps are being force-stopped: one by one it shows each app and
 * counts up the memory released so far. The constructor builds a fixed view tree: a background
 * with an expand/fold button, the released-size number, a progress line, a tip, and a white bottom
 * panel with the current app's icon and name. setParams loads the list and shows the first app.
 * Each later showNext call adds the previous app's size to the running total and shows the next
 * app. The button moves a four-value fold state through setFoldState. That method builds one
 * AnimationGroup on first use and plays it forward to fold or in reverse to expand.
 */
package com.uc.master.ui.page;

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
import com.uc.master.ui.resource.UiResources;
import com.ucweb.master.R;
import com.ucweb.ui.flux.animation.AnimationGroup;
import com.ucweb.ui.flux.animation.CountAnimator;
import com.ucweb.ui.flux.animation.PageState;
import com.ucweb.ui.flux.animation.PageStateListener;
import com.ucweb.ui.flux.animation.PropertyAnimation;
import com.ucweb.ui.flux.animation.interpolator.Interpolators;
import com.ucweb.ui.util.ResHelper;
import com.ucweb.ui.util.ViewLocator;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintableDrawable;
import cn.com.valrerix.android.clearmaster.model.AppInfo;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内存加速时显示的遮罩，逐个显示正在强制停止的应用并累计已释放的内存。
 * 通过CountAnimator和AnimationGroup对布局各个属性做动画，如果布局
 * 有任何的调整，请务必注意这几个对象对布局属性的依赖变化。
 */
public class MemoryBoostMaskView extends FrameLayout
{
    /** 遮罩折叠/展开的动画*/
    AnimationGroup foldAnimation;
    
    /** 用来更新显示的已释放内存数值的animation*/
    CountAnimator countAnimator;
    
    /** 需要分批显示等待强制停止的应用信息*/
    private List<AppInfo> apps = new ArrayList<AppInfo>();

    /** 已经停止了的应用所占用的内存总和*/
    private long releasedBytes = 0;

    /** 当前停止到的应用的下标*/
    private int currentIndex = 0;

    /** 要停止的应用总数*/
    private int totalCount = 0;
    
    /** FrameLayout of this view*/
    FrameLayout rootLayout;
    
    /** 背景层*/
    FrameLayout backgroundLayer;

    /** 右上角的展开/收起按钮*/
    private LinearLayout expandButton; 
    
    /** 展开按钮上的图标*/
    ProImageView expandIcon;

    /** 展开按钮上的文字*/
    TextView expandLabel;

    /** 显示已释放内存数字的TextView*/
    TextView releasedSizeText;
    
    /** 显示清理进度（当前序号/总数）的TextView*/
    TextView progressText;
    
    /** cleaningText和progressText所在的水平layout*/
    LinearLayout progressLayout;
    
    /** 显示正在清理应用的文字*/
    private TextView cleaningText;
    
    /** tip区域，包含提示信息的textView和它前面的icon*/
    private LinearLayout tipLayout;
    
    /** tip区域的icon*/
    private ProImageView tipIcon;

    /** 显示提示信息的textView*/
    private TextView tipText;

    /** 底部显示正在后台关闭应用详细信息的layout*/
    private LinearLayout bottomLayout;
    
    /** 用来显示应用图标的ImageView*/
    private ImageView appIcon;

    /** 用来显示应用名称的TextView*/
    private TextView appNameText;

    /** 显示强制停止信息的textview*/
    private TextView stopText;

    /** 包含了应用名称和强制关闭中信息的layout*/
    private LinearLayout appInfoLayout;

    /**
     * Pixel sizes, each converted once from dp when the class loads. circleSize is used only in
     * setFoldState, where circleSize + bottomPanelHeight is the background's end value.
     */
    final static int circleSize = Math.round(ResHelper.dpToPx(178.0F));
    final static int bottomPanelHeight = Math.round(ResHelper.dpToPx(178.0F)); /** 底部应用信息区域的高度*/
    private static final int titlePadding = Math.round(ResHelper.dpToPx(12.0F));
    private static final int buttonTopMargin = Math.round(ResHelper.dpToPx(12.0F));
    private static final int buttonRightMargin = Math.round(ResHelper.dpToPx(12.0F));
    private static final int textLeftMargin = Math.round(ResHelper.dpToPx(8.0F));
    private static final int foldTextSize = Math.round(ResHelper.dpToPx(14.0F));
    private static final int iconSize = Math.round(ResHelper.dpToPx(16.0F));
    private static final int numberTopMargin = Math.round(ResHelper.dpToPx(146.0F)); /** 中间内存数字文字距顶部的距离*/
    /**
     * statusTopMargin is the progress layout's top margin and also part of its fold travel.
     * statusHeight is used only in that travel calculation, so changing either moves the folded
     * position.
     */
    final static int statusTopMargin = Math.round(ResHelper.dpToPx(220.0F)); /** 进度文字距顶部的距离*/
    final static int statusHeight = Math.round(ResHelper.dpToPx(136.0F));
    final static int smallIconSize = Math.round(ResHelper.dpToPx(48.0F)); /** 折叠后进度文字的左侧位置*/
    final static int iconOffsetX = Math.round(ResHelper.dpToPx(36.0F)); /** 折叠后tip区域的左侧位置*/
    final static int bottomSectionMargin = Math.round(ResHelper.dpToPx(240.0F)); /** tip区域距底部的距离*/
    final static int bottomPadding = Math.round(ResHelper.dpToPx(36.0F));
    private static final int tipIconSize = Math.round(ResHelper.dpToPx(24.0F));
    private static final int iconRightMargin = Math.round(ResHelper.dpToPx(8.0F)); /**icon与文字间距离*/
    private static final int numberTextSize = Math.round(ResHelper.dpToPx(56.0F));
    final static int subTextSize = Math.round(ResHelper.dpToPx(18.0F)); /** 内存数字下方文字的字号*/
    final static int expandedSubTextSize = Math.round(ResHelper.dpToPx(28.0F)); /** 折叠后内存数字下方的进度文字变大一些*/
    private static final int tipTextSize = Math.round(ResHelper.dpToPx(14.0F));
    private static final int textPadding = Math.round(ResHelper.dpToPx(4.0F));
    private static final int stopTextSize = Math.round(ResHelper.dpToPx(16.0F));
    private static final int appIconSize = Math.round(ResHelper.dpToPx(43.0F)); /** 底部的应用图标size*/
    private static final int appNameTextSize = Math.round(ResHelper.dpToPx(16.0F)); /** 底部的app名称textsize*/
    /**
     * onMeasure时得到的view高度，用于计算动画的目标位置
     */
    int measuredHeight;
    
    /** 以下的参数用来指定不同瞬时动画展开状态*/
    private static final int NORMAL = 1;
    private static final int FOLDING = 2; /** 折叠动画进行中*/
    private static final int FOLDED = 3; /** 已经折叠好*/
    private static final int EXPANDING = 4; /** 展开动画进行中*/
    
    /**
     * Only NORMAL and FOLDED react to clicks. While a fold or expand animation runs, foldState is
     * FOLDING or EXPANDING and taps fall through the switch's default branch. The animation's
     * onEnd callback moves the state on.
     */
    int foldState = NORMAL;

    /**
     * On each accepted click it logs a Flurry event under the same event name, with "shrink" or
     * "expand" as the value. It then starts the matching animation.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            switch (foldState) {
            case NORMAL:
                HashMap<String, String> normalMap = new HashMap<String, String>();
                normalMap.put("layout.switch.btn", "shrink");
                FlurryAgent.logEvent("superboot.page", normalMap);
                // The animation is started first and foldState is set to FOLDING right after. The
                // onEnd callback reads FOLDING to decide that the end state is FOLDED.
                setFoldState(true);
                foldState = FOLDING;
                break;
            case FOLDED:
                HashMap<String, String> expandMap = new HashMap<String, String>();
                expandMap.put("layout.switch.btn", "expand");
                FlurryAgent.logEvent("superboot.page", expandMap);
                setFoldState(false);
                foldState = EXPANDING;
                break;
            default:
                break;
            }
        }
    };

    public MemoryBoostMaskView(Context context)
    {
        super(context);
        /** 背景层，包含展开/收起按钮*/
        backgroundLayer = new FrameLayout(context);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        backgroundParams.gravity = Gravity.BOTTOM;
        backgroundLayer.setLayoutParams(backgroundParams);

        expandIcon = new ProImageView(context);
        expandIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));

        expandLabel = new TextView(context);
        expandLabel.setGravity(Gravity.CENTER);
        expandLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, foldTextSize);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = textLeftMargin;
        expandLabel.setLayoutParams(labelParams);
        expandButton = new LinearLayout(context);
        expandButton.setGravity(Gravity.CENTER);
        expandButton.setOnClickListener(clickListener);
        // The button sits at the top-right corner of the background layer, inset by the top and
        // right margins. It lays out its icon and label side by side.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.RIGHT;
        titleParams.topMargin = buttonTopMargin;
        titleParams.rightMargin = buttonRightMargin;
        expandButton.setLayoutParams(titleParams);
        expandButton.addView(expandIcon);
        expandButton.addView(expandLabel);
        
        backgroundLayer.addView(expandButton);

        /** 显示已释放内存数字，文字水平居中，且距离顶部距离不变*/
        releasedSizeText = new TextView(context);
        releasedSizeText.setGravity(Gravity.CENTER);
        releasedSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
        // The view spans the full width and centres its text, so the number stays centred however
        // many digits the formatted size has.
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        numberParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        numberParams.topMargin = numberTopMargin;
        releasedSizeText.setLayoutParams(numberParams);
        
        cleaningText = new TextView(context);
        cleaningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
        
        progressText = new TextView(context);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
        // cleaningText and progressText sit side by side in one horizontal row. After showAppInfo
        // the row reads as the cleaning label followed by a count such as " 2/3".
        progressLayout = new LinearLayout(context);
        progressLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        progressParams.topMargin = statusTopMargin;
        progressLayout.setLayoutParams(progressParams);
        progressLayout.addView(cleaningText);
        progressLayout.addView(progressText);
        
        tipIcon = new ProImageView(context);
        LinearLayout.LayoutParams tipIconParams = new LinearLayout.LayoutParams(tipIconSize, tipIconSize);
        tipIconParams.rightMargin = iconRightMargin;
        tipIcon.setLayoutParams(tipIconParams);

        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        tipLayout = new LinearLayout(context);
        tipLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The tip is anchored to the bottom edge, bottomSectionMargin above it. The fold
        // animation's vertical target for the tip is derived from this same margin.
        tipParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        tipParams.bottomMargin = bottomSectionMargin;
        tipLayout.setLayoutParams(tipParams);
        tipLayout.addView(tipIcon);
        tipLayout.addView(tipText);

        //应用图标
        appIcon = new ImageView(context);
        appIcon.setLayoutParams(new LinearLayout.LayoutParams(appIconSize, appIconSize));

        //app名称
        appNameText = new TextView(context);
        appNameText.setSingleLine();
        appNameText.setEllipsize(TextUtils.TruncateAt.END);
        // The name is kept to a single line. setMaxWidth takes pixels, and a name longer than that
        // width is cut off with an ellipsis at the end.
        appNameText.setMaxWidth(440);
        appNameText.getPaint().setFakeBoldText(true);
        appNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appNameTextSize);

        //强制停止字样
        stopText = new TextView(context);
        stopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, stopTextSize);

        //正在强制停止的应用信息layout
        appInfoLayout = new LinearLayout(context);
        appInfoLayout.setOrientation(LinearLayout.VERTICAL);
        appInfoLayout.setPadding(textPadding, 0, 0, 0);
        appInfoLayout.setGravity(Gravity.CENTER);
        appInfoLayout.addView(appNameText);
        appInfoLayout.addView(stopText);

        bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER);
        // The bottom panel has a fixed height of bottomPanelHeight. The first fold animation group
        // takes rootLayout from 0 to this same height.
        FrameLayout.LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomPanelHeight);
        bottomParams.gravity = Gravity.BOTTOM;
        bottomLayout.setLayoutParams(bottomParams);
        
        bottomLayout.addView(appIcon);
        bottomLayout.addView(appInfoLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rootLayout = new FrameLayout(context);
        
        // Views are added in drawing order: the background first, then the number, progress row
        // and tip, and the bottom panel last, so the panel is drawn above the background.
        rootLayout.addView(backgroundLayer);

        rootLayout.addView(releasedSizeText);
        rootLayout.addView(progressLayout);
        rootLayout.addView(tipLayout);
        
        rootLayout.addView(bottomLayout);
        addView(rootLayout,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);

        Resources resources = getResources();
        
        // progressText starts with the memory_released string. showAppInfo replaces it with the "
        // n/total" count.
        progressText.setText(resources.getString(R.string.memory_released));
        tipText.setText(resources.getString(R.string.memory_tips));
        stopText.setText(resources.getString(R.string.pending_force_stop));
        cleaningText.setText(resources.getString(R.string.cleaning_apps_percent));

        //展开按钮的文字
        expandLabel.setText(resources.getString(R.string.fold_mask));

        Resources r = getResources();
        bottomLayout.setBackgroundColor(Color.WHITE);
        backgroundLayer.setBackgroundDrawable(r.getDrawable(R.drawable.main_bg));
        expandButton.setBackgroundDrawable(r.getDrawable(R.drawable.sub_title_bg));
        
        expandButton.setPadding(titlePadding, 0, titlePadding, 0);
        expandLabel.setTextColor(r.getColor(R.color.white));
        
        expandIcon.setImage(((TintableDrawable) UiResources.getInstance().getDrawable(1566718973)).tint(Color.WHITE));
        tipIcon.setImage(((TintableDrawable) UiResources.getInstance().getDrawable(1361174163)).tint(Color.WHITE));

        appNameText.setTextColor(r.getColor(R.color.primary_textcolor));
        stopText.setTextColor(r.getColor(R.color.force_stop_text));
        cleaningText.setTextColor(r.getColor(R.color.white));
        progressText.setTextColor(r.getColor(R.color.white));
        releasedSizeText.setTextColor(r.getColor(R.color.white));
        tipText.setTextColor(r.getColor(R.color.white));
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height is recorded before super.onMeasure. It is read only when setFoldState first
        // builds the animation, and it stays 0 until the first measure pass has run.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * 初始化数据，源数据list的赋值，并显示第一个应用的信息
     * @param list
     * @param releasedSize
     */
    public void setParams(List<AppInfo> list, long releasedSize) {
        apps.clear();
        apps.addAll(list);
        currentIndex = 0;
        totalCount = apps.size();
        releasedBytes = 0;
        if (apps != null && apps.size() > 0) {
            AppInfo info = apps.get(0);
            showAppInfo(info);
        }
    }
    
    /**
     * 显示下一个在后台停止的进程信息
     */
    public final void showNext() {
        // The index is increased before the bounds check. Extra calls past the last app keep
        // increasing it but return without changing the display or releasedBytes. Continuing the
        // example: the fourth call gives index 3, which is more than 2, so it returns.
        currentIndex++;
        if (apps == null || currentIndex > totalCount -1) {
            return;
        }
            AppInfo info = apps.get(currentIndex);
            // Only the app just finished, at the previous index, is added to the total. The
            // current app's size is added on the next call. In the example, the first call to
            // showNext makes releasedBytes 10 and shows app 2. The second makes it 30 and shows
            // app 3.
            releasedBytes += apps.get(currentIndex - 1).getSize();
            showAppInfo(info);
        }

    /**
     * 为应用信息具体显示赋值
     * @param info
     */
    private void showAppInfo(AppInfo info) 
    { 
        if(info != null)
        {
            appIcon.setImageDrawable(info.getIcon());
            appNameText.setText(info.getName());
        }
/**
 * 已释放内存的数字不能直接跳变，要逐渐加，所以这里构造了一个CountAnimator
 */
        if(countAnimator == null)
        {
            // The animator is created lazily, only once. Later calls reuse it with new start and
            // end values, and its listener rewrites the number text on each update with the
            // formatted current value.
            countAnimator = CountAnimator.obtain().setDuration(5000).addListener(new PageStateListener() {
                @Override
                public void onUpdate() {
                    releasedSizeText.setText(FileSizeFormatter.format(countAnimator.getValue(), true));
                }

            });
        }

        // The index is shown 1-based. For the second of three apps the text is " 2/3".
        int shownIndex = currentIndex < 0 ? 0 : currentIndex;
        progressText.setText(" " + (shownIndex + 1) + "/" + totalCount);
        releasedSizeText.setText(FileSizeFormatter.format(releasedBytes, true));
        // When the index is past the end of the list, the start and end values are not replaced,
        // and start() below runs again with the previous range.
        if (apps != null && currentIndex <= apps.size() - 1) {
            long from;
            long to;
            // For the first app the count starts at 0 and ends at that app's size. This matches
            // releasedBytes, which setParams has just reset.
            if (currentIndex <= 0) {
                from = 0;
                to = apps.get(0).getSize();
            } else {
                from = releasedBytes;
                to = apps.get(currentIndex).getSize() + releasedBytes;
            }
            countAnimator.setStartValue(from).setEndValue(to).build();
        }
        countAnimator.start();
    }

    /**
     * 界面折叠/展开动画的入口，动画在第一次调用时构建
     * @param folded
     */
    private void setFoldState(final boolean folded) {
        if (foldAnimation == null) {
            // Both positions are taken relative to rootLayout. Their x values turn the fixed left
            // targets, smallIconSize and iconOffsetX, into travel distances measured from where
            // each layout sits now.
            final Point progressRelativeTopLeftPoint = ViewLocator.relativeLocation(progressLayout, rootLayout);
            final Point tipRelativePoint = ViewLocator.relativeLocation(tipLayout, rootLayout);
            foldAnimation = AnimationGroup.group(
                //rootLayout和releasedSizeText同时做动画
                AnimationGroup.group(
                    PropertyAnimation.create(2, rootLayout).from(0).to(bottomPanelHeight),
                    PropertyAnimation.create(12, releasedSizeText).from(1).to(0)
                )
                .setDuration(100).setInterpolator(Interpolators.decelerate(2.5f)),
                //progressLayout的两个属性同时做动画
                AnimationGroup.group(
                    PropertyAnimation.create(1).withInterpolator(Interpolators.accelerate(5.5f)).to(smallIconSize - progressRelativeTopLeftPoint.x).from(0),
                    PropertyAnimation.create(2).withInterpolator(Interpolators.accelerate(1.5f))
                    .to(measuredHeight - statusTopMargin - statusHeight - bottomPanelHeight).from(0)
                ).setDuration(350).setTargets(progressLayout),
                //tipLayout的两个属性同时做动画
                AnimationGroup.group(
                    PropertyAnimation.create(1).withInterpolator(Interpolators.accelerate(5.5f)).to(iconOffsetX - tipRelativePoint.x).from(0),
                    PropertyAnimation.create(2).withInterpolator(Interpolators.accelerate(1.5f))
                    .to(bottomSectionMargin - bottomPadding - bottomPanelHeight).from(0)
                ).setDuration(350).setTargets(tipLayout),
                //backgroundLayer从measuredHeight变化到circleSize + bottomPanelHeight
                PropertyAnimation.create(101, backgroundLayer).to(circleSize + bottomPanelHeight).from(measuredHeight).withInterpolator(Interpolators.accelerate(1.5f)).duration(350)
                ).build().addListener(new PageStateListener() {

                    // The callback only completes a transition in progress: FOLDING becomes FOLDED
                    // and EXPANDING becomes NORMAL. Any other state is left unchanged.
                    @Override
                    public void onEnd(PageState state, final boolean b) {
                        switch (foldState) {
                        case FOLDING:
                            foldState = FOLDED;
                            break;
                        case EXPANDING:
                            foldState = NORMAL;
                            break;
                        default:
                            break;
                        }
                    }
                });
        }

        /**
         * 调整按钮图标、文字和进度文字字号，动画在最后启动
         */
        expandIcon.setImage(((TintableDrawable) UiResources.getInstance().getDrawable(!folded ? 1566718973 : 1421528382)).tint(Color.WHITE));
        expandLabel.setText(getResources().getString(!folded ? R.string.fold_mask : R.string.expand_mask));
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,folded ? expandedSubTextSize : subTextSize);
        // Folding passes setReverse(false) and expanding passes setReverse(true), so one group
        // serves both directions.
        foldAnimation.setReverse(!folded).start();
    }
}
