/*
 * Shows a left-to-right gradient strip whose slide position tracks a progress fraction. A slide
 * animator is built once the view knows its width, spanning from -width to 0, and applyProgress
 * sets that animator's fraction to currentProgress. The first positive setProgress makes the bar
 * visible and starts an endless ticker. The ticker keeps raising currentProgress, faster while it
 * is behind progress/max and slower once ahead, capped at 0.95. stopAnimation cancels the ticker
 * and starts the slide animator, whose finish listener resets all state and calls onDismiss.
 * setMax must come before setProgress, because the fraction divides by max.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.ui.flux.animation.ViewAnimationProxy;
import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.ValueAnimator;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;

public class SmoothProgressBar extends FrameLayout {
    int max;
    int progress;
    /**
     * The shown fraction, which goes from 0 to at most 0.95; progress/max is the real fraction it
     * chases.
     */
    float currentProgress = 0;
    /**
     * True from the first positive setProgress until the slide animator's finish listener runs. It
     * prevents a second ticker from starting and stops onSizeChanged from reapplying the fraction
     * mid-run.
     */
    boolean started = false;
    private int width;
    
    private ValueAnimator progressAnimation;
    private AnimatorFactory animator;
    /**
     * 进度条消失时的监听器
     */
    Callback progressListener;
	private ImageView barView;
	public SmoothProgressBar(Context context) {
		super(context);
		barView = new ImageView(context);
		addView(barView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		// The gradient runs from fully transparent at the left to translucent white at the right,
		// so the leading edge is the brightest part.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00000000,0x60FFFFFF});
		barView.setImageDrawable(gradient);
	}
	
	public void setProgressListener(Callback pListener) {
        this.progressListener = pListener;
    }

    public void setProgress(int p) {
        progress = p;
        // Only the first positive value starts the bar. Later calls just store progress, which the
        // running ticker reads on each update.
        if(!started && progress > 0) {
        	ViewAnimationProxy.setVisibility(this, View.VISIBLE);
        	// For example, progress 30 with max 100 gives 0.3. With max 0 the float division
        	// yields infinity or NaN instead of throwing.
        	currentProgress = progress*1f/max*1f;
        	applyProgress();
            // The repeat count (1<<30)+((1<<30)-1) equals Integer.MAX_VALUE, so the ticker keeps
            // running until it is cancelled.
            progressAnimation = (ValueAnimator) ValueAnimator.ofInfinite().setRepeatCount((1 << 30) + ((1 << 30) - 1)).setLaunchDelay(0).setDuration(1000).addListener(new AnimatorListener() {
                private long lastTimeMillis;

                // 进度逐渐增长, 超过实际进度后放慢, 最多到95%
                public final void onUpdate() {
                    long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    // Seconds elapsed since the previous update, or since animate stamped the
                    // time.
                    float timeDelta = (currentTimeMillis - lastTimeMillis) / 1000f;
                    // Comparing currentProgress*max with progress works in progress units. The
                    // step is 0.25 per second while behind and 0.1 once ahead; for example, a 16
                    // ms frame adds 0.004 while behind.
                    currentProgress += (currentProgress * max > progress ? 0.1f : 0.25f) * timeDelta;
                    currentProgress = Math.min(currentProgress, 0.95f);
                    lastTimeMillis = currentTimeMillis;
                    applyProgress();
                }

                public final void animate(Animation2 animation) {
                    // This stamp matters: if lastTimeMillis stayed 0, the first delta would cover
                    // the whole clock time and jump the bar straight to the 0.95 cap.
                    lastTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                }
            });
            progressAnimation.start();
            started = true;
        }
    }
    public final int getProgress(){
    	return progress;
    }
    public void setMax(int m) {
        max = m;
    }
    public final int getMax(){
    	return max;
    }

    /**
     * Only hides the bar; it neither stops the animations nor resets any state.
     */
    public final void hide() {
        ViewAnimationProxy.setVisibility(this, View.GONE);
    }
    
    public final void stopAnimation(boolean full) {
        // This path leaves progress, currentProgress and max as they are until the animator's
        // finish listener clears them.
        if (full) {
            if (progressAnimation != null) {
                progressAnimation.cancel();
            }
            if (animator != null) {
                animator.start();
            }
        } else {
            if (progressAnimation != null) {
                progressAnimation.cancel();
            }
            if (animator != null) {
                // Only a running animator tells its end listener of a cancel, and that listener
                // resets the bar and calls onDismiss, which the pages wait for; they wait for it
                // after this call returns, so the cancel comes next.
                animator.start();
                post(new Runnable() {
                    @Override
                    public void run() {
                        animator.cancel();
                    }
                });
            }
            // These are cleared at once, before the posted cancel runs; the finish listener clears
            // them again and also sets started to false.
            progress = 0;
            currentProgress = 0;
            max = 0;
        }
    }

    final void applyProgress() {
        // Does nothing until onSizeChanged has built the animator, so progress set before the
        // first layout is applied only once the size is known.
        if (animator != null){
	        animator.setFraction(currentProgress);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        width = w;
        // The animator is built only once, with the first width it sees. Later size changes only
        // reapply the fraction, and only while idle.
        if (!started) {
        	if (this.animator == null) {
        		this.animator = (AnimatorFactory) AnimatorFactory.create(1, new Object[]{barView})
						.setStartValue(-w)
						.setEndValue(0)
        				.setInterpolator(InterpolatorFactory.getCachedInterpolator(1.0f))
						.setDuration(1000)
						.setListener(new AnimatorListener() {
							// Runs on both finish and cancel. It resets every counter and pushes
							// fraction 0, so the next positive setProgress starts a fresh ticker.
							public final void onFinished(Animation2 animation, boolean canceled) {
								started = false;
								max = 0;
								progress = 0;
								currentProgress = 0;
								applyProgress();
								if (progressListener != null) {
									progressListener.onDismiss();
								}
							}
			            });
        	}
            applyProgress();
        }
    }
        

}
