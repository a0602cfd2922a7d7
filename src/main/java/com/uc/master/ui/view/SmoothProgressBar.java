/*
 * Draws a progress sweep with an image whose gradient runs from transparent to translucent white,
 * moved by a PropertyAnimation whose values run from minus the view width to 0. onSizeChanged
 * builds that animation, and applyFraction sets it to the current fraction. setProgress starts an
 * endless FrameAnimation that advances the fraction on each frame, and the property animation's
 * end resets the state and tells the ProgressListener.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.ui.flux.anim.FrameAnimation;
import com.ucweb.ui.flux.anim.PageState;
import com.ucweb.ui.flux.anim.PageStateListener;
import com.ucweb.ui.flux.anim.PropertyAnimation;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.ViewUtil;

public class SmoothProgressBar extends FrameLayout {

    private ImageView imageView;

    private PropertyAnimation animator;

    private int width;

    private FrameAnimation progressAnimation;

    /**
     * Time of the previous frame, so each update steps by the seconds elapsed since then.
     */
    long lastFrameTime;

    int progress;

    int max;

    float fraction = 0f;

    ProgressListener progressListener;

    public SmoothProgressBar(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT));

        imageView.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                0, 0x60ffffff
        }));

    }
    
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * True from the first positive setProgress until the property animation ends; while set, later
     * setProgress calls only store the new target and size changes leave the animator alone.
     */
    boolean animating = false;

    public void setProgress(int p) {
        this.progress = p;
        if (!animating && progress > 0) {
            ViewUtil.setVisibility(this, View.VISIBLE);
            // max is the divisor, so setMax must have set a positive value first. With max 100 and
            // progress 30 the bar starts at 0.3.
            fraction = 1f * progress / max * 1.0f;

            applyFraction();
            progressAnimation = FrameAnimation.create().setDuration(Integer.MAX_VALUE).setStartDelay(0)
                    .addListener(new PageStateListener() {
                        
                        @Override
                        public final void onStart() {
                            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
                        }

                        @Override
                        public final void onUpdate() {
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float dt = (now - lastFrameTime) / 1000.f;
                            
                            // Moves 0.4 per second while at or behind the target and 0.05 per
                            // second once ahead, capped at 0.95 so it never reaches the end. From
                            // 0.3 with target 30 of 100, a 0.1 s frame gives 0.34, and the slower
                            // rate applies from then on.
                            fraction += (dt * (fraction * max > progress ? 0.05f : 0.4f));
                            fraction = Math.min(fraction, 0.95f);
                            
                            lastFrameTime = now;
                            applyFraction();
                        }
                    });
            progressAnimation.start(false);
            animating = true;
        }
    }
    
    public void setMax(int m) {
        this.max = m;
    }
    
    public final int getMax() {
        return this.max;
    }

    public final void hideBar() {
        ViewUtil.setVisibility(this, View.GONE);
    }
    
    public final void stopAnimation(boolean end) {
        // This branch calls end() on the property animation, the other calls cancel(), and only
        // the other branch zeroes progress, fraction and max directly.
        if (end) {
            //结束
            if (progressAnimation != null) {
                progressAnimation.cancel();
            }
            if (animator != null) {
                animator.end();
            }
        } else {
            if (progressAnimation != null) {
                progressAnimation.cancel();
            }
            if (animator != null) {
                animator.cancel();
            }
            progress = 0;
            fraction = 0f;
            max = 0;
        }
    }

    final void applyFraction() {
        // Does nothing until onSizeChanged has built the animator, so a fraction set before the
        // first layout is applied once the size is known.
        if (animator != null) {
            animator.setCurrentFraction(fraction);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        if (!animating) {
            if (animator == null) {
                // Built once, one second long, with the width known at that moment as its start
                // value.
                animator = PropertyAnimation.create(1, new Object[] {imageView})
                        .setInterpolator(Easing.create(1f))
                        .setDuration(1000)
                        .setFrom(Integer.valueOf(-width))
                        .setTo(Integer.valueOf(0))
                        .addListener(new PageStateListener()  {
                            @Override
                            public final void onEnd(PageState state, boolean finished) { 
                                animating = false;
                                max = 0;
                                progress = 0;
                                fraction = 0f;
                                applyFraction();
                                if (progressListener != null) {
                                    progressListener.onProgressFinished();
                                }
                            };
                        });
            }
            applyFraction();
        }
    }

}
