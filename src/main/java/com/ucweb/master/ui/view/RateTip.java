/*
 * A frame view that inflates the rate_tip layout and animates its hand image without end.
 * startHandAnimation combines a fade from full to 70% opacity with an upward slide of 40% of the
 * hand's height. Both take 1000 ms and restart each cycle.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.master.R;

public class RateTip extends FrameLayout{

    private ImageView handView;

    public RateTip(Context context) {
        super(context);
        // Each constructor inflates the same layout, so the view works from code and from XML.
        initView();
    }

    public RateTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RateTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // With this frame as the root, the layout's children are attached directly to it.
        inflate(getContext(), R.layout.rate_tip, this);
        handView = (ImageView) this
                .findViewById(R.id.rate_tip_hand);
    }

    public final void startHandAnimation() {
        // The true argument makes both animations share one interpolator.
        AnimationSet animstionSet = new AnimationSet(true);
        // Opacity goes from 1.0 to 0.7 on each pass, then jumps back to 1.0.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f,
                0.7f);
        mAlphaAnimation
                .setRepeatCount(Animation.INFINITE);
        mAlphaAnimation
                .setRepeatMode(Animation.RESTART);
        mAlphaAnimation.setDuration(1000);
        animstionSet.addAnimation(mAlphaAnimation);

        // The Y delta runs from 0 to -0.4 of the view's own height, e.g. a 100 px hand rises 40
        // px.
        TranslateAnimation moveAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.4f);

        moveAnimation.setDuration(1000);
        moveAnimation.setRepeatCount(Animation.INFINITE);
        moveAnimation.setRepeatMode(Animation.RESTART);
        animstionSet.addAnimation(moveAnimation);
        // Calling this again replaces any animation already running on the hand.
        handView
                .startAnimation(animstionSet);
    }
}
