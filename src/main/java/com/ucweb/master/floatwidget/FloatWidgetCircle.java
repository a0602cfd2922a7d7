/*
 * Builds a circular floating widget that shows RAM use. It stacks a ring, drawn by a TintDrawable
 * whose sweep and colour follow a percentage, with that number centred on it, over a logo image
 * inside one padded FrameLayout. refreshPercent reads total and available memory and passes an
 * integer percentage to setPercent, which repaints the text and the ring. updateFlipState and
 * animateFlip swap the logo for the ring. On API 11 and newer they play a two-stage Y-axis flip;
 * on older releases they simply show the ring. A long press opens ClearShortcutActivity.
 */
package com.ucweb.master.floatwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.master.R;
import com.ucweb.master.activity.ClearShortcutActivity;
import com.ucweb.master.root2.MemoryUtil;
import com.ucweb.ui.drawable.TintDrawable;

/**
 * Clean Float Widget
 * <pre>
 * The Circle Part
 * </pre>
 * 
 */
public class FloatWidgetCircle extends FrameLayout {
    
    /**
     * Child order matters: ringContainer is added before logoView, so the logo draws above the
     * ring while both are visible during a flip. The logo starts invisible, so the widget first
     * shows only the ring.
     */
    public FloatWidgetCircle(Context c) {        
        super(c);
        final Resources resources = c.getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.uclean_float_widget_padding);
        setPadding(padding, padding, padding, padding);        

        // 圆圈容器
        ringContainer = new FrameLayout(c);
        final int circleSize = getResources().getDimensionPixelSize(R.dimen.uclean_float_circle_size);
        
        // 圆圈部分
        ringView = new View(c);
        ringView.setClickable(false);
        final FrameLayout.LayoutParams ringLayout = new FrameLayout.LayoutParams(circleSize, circleSize, Gravity.NO_GRAVITY);
        ringView.setLayoutParams(ringLayout);
        
        // 百分比文字
        percentText = new TextView(c);
        percentText.setTextColor(c.getResources().getColor(R.color.white));
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.uclean_float_percent_size));
        percentText.setClickable(false);
        final FrameLayout.LayoutParams percentLayout = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        percentText.setLayoutParams(percentLayout);
        
        ringContainer.addView(ringView);
        ringContainer.addView(percentText);
        
        // 标志
        logoView = new ImageView(c);
        BitmapDrawable logo = (BitmapDrawable) resources.getDrawable(R.drawable.poster_icon);
        int logoSize = resources.getDimensionPixelSize(R.dimen.uclean_float_widget_logo_size);
        logoView.setImageDrawable(logo);
        final FrameLayout.LayoutParams logoLayout = new FrameLayout.LayoutParams(logoSize, logoSize, Gravity.CENTER);
        logoView.setLayoutParams(logoLayout);
        // Hidden at first; only updateFlipState and animateFlip make the logo visible, and the
        // flip hides it again when its first half ends.
        logoView.setVisibility(View.INVISIBLE);
        
        addView(ringContainer);
        addView(logoView);
        
        // 背景
        TintDrawable bg = new TintDrawable();
        bg.setColor(resources.getColor(R.color.float_circle_bg));
        setBackgroundDrawable(bg);
        
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                FlurryAgent.logEvent("FloatWidget.LongPress");
                
                Context ctx = AppContext.getContext();
                Intent intent = new Intent(ctx, ClearShortcutActivity.class);
                // Android requires NEW_TASK when an activity is started from a context that is not
                // an Activity, which the context from AppContext may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                // Returning false leaves the long press unconsumed, so the view may still deliver
                // an ordinary click when the finger lifts.
                return false;
            }
        });
    }    

    
    /**
     * 根据RAM使用情况的更改百分比和进度
     */
    public final void refreshPercent() {
        final long totalRam = MemoryUtil.getTotalMemory();
        final long availableRam = MemoryUtil.getAvailableMemory();
        int percent = 0;
        // A total of zero or less leaves the percent at 0 instead of dividing by zero.
        if (totalRam > 0) {
            final long used = totalRam - availableRam;
            // Multiplying by 100 before dividing keeps the whole-number result exact in long
            // arithmetic. For example, total 2,000,000 and available 500,000 give used 1,500,000,
            // and 150,000,000 / 2,000,000 = 75.
            percent = (int) (100 * used / totalRam);
        }
        setPercent(percent);
    }
    
    public final void setPercent(int percent) {
        final Resources resources = getResources();
        percentText.setText(String.valueOf(percent));
        // 根据使用情况来更改颜色
        int ringColor;
        // Below 85 the ring and text are white; from 85 up both take the urgent colour. So 84
        // shows white and 85 shows the urgent colour.
        if (percent < 85) {
            ringColor = resources.getColor(R.color.white);
        } else {
            ringColor = resources.getColor(R.color.float_widget_circle_urgent);
        }
        
        percentText.setTextColor(ringColor);

        // 更新圆环颜色和百分比
        TintDrawable bg = new TintDrawable();
        bg.setStrokeColor(ringColor);
        bg.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.uclean_float_stroke_width));
        // The sweep is the percent's share of a full turn: 75 gives 270 degrees, 0 an empty ring
        // and 100 a full circle.
        float angle = 360 * (float) percent / 100.0f;
        bg.setSweepAngle(angle);
        ringView.setBackgroundDrawable(bg);
        FlurryAgent.logEvent("FloatWidget.RefreshRAM");
    }
    
    /**
     * 更新视图翻转状态
     */
    public final void updateFlipState() {
        // ObjectAnimator and the rotationY property exist only from API 11, so older releases skip
        // the flip and show the ring at once.
        if (SdkVersion.isAtLeast(11)) {
            logoView.setVisibility(View.VISIBLE);
            ringContainer.setVisibility(View.INVISIBLE);            
            animateFlip();
        } else {
            logoView.setVisibility(View.INVISIBLE);
            ringContainer.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Flip logo and circle
     */
    @SuppressLint("NewApi")
    public final void animateFlip() {
        // Visibility is set again here so a direct call starts from the same state as a call
        // through updateFlipState.
        if (SdkVersion.isAtLeast(11)) {
            logoView.setVisibility(View.VISIBLE);
            ringContainer.setVisibility(View.INVISIBLE);
            // First half: after a 1000 ms delay the logo turns edge-on over 250 ms, speeding up.
            // The whole flip ends about 1.5 s after start.
            ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "rotationY", 0, 90);
            animator.setDuration(250);
            animator.setStartDelay(1000);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public final void onAnimationEnd(Animator animation) {
                    logoView.setVisibility(View.INVISIBLE);
                    // The rotation is reset so the next flip starts the logo from 0 rather than
                    // 90, where it would stay edge-on and unseen.
                    logoView.setRotationY(0);
                    ringContainer.setVisibility(View.VISIBLE);
                    // Second half: the ring starts edge-on at 90 and turns to face the viewer over
                    // 250 ms, slowing down.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ringContainer, "rotationY", 90, 0);
                    animator.setDuration(250);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                }
            });
            animator.start();
        } else {
            logoView.setVisibility(View.INVISIBLE);
            ringContainer.setVisibility(View.VISIBLE);
        }
    }
    
    /** 百分比文字 */
    private TextView percentText;
    /** ring 包含者; for animateFlip */
    FrameLayout ringContainer;
    /** 圆环; 包含在 ringContainer */
    private View ringView;
    /** 标志 */
    ImageView logoView;
}
