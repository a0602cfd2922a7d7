/*
 * An Animation that, on each frame, maps the eased time to an angle between -90 and the target
 * angle and to a truncated progress number, then invalidates the view so its onDraw reads both.
 */
package com.ucweb.master.clearmaster.custom;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ProgressAnimation extends Animation {
	final CustomProgressView owner;
	private float startAngle = 0.0f;
	private float endAngle = 0.0f;
	private float currentAngle = 0.0f;

	private CustomProgressView progressView;
	private int currentProgress;

	public ProgressAnimation(CustomProgressView owner, CustomProgressView progressView, float endAngle, long duration) {
		this.owner = owner;
		this.progressView = progressView;
		this.currentAngle = -90;
		this.startAngle = -90;
		this.endAngle = endAngle;
		this.setDuration(duration);
	}

	public float getCurrentAngle() {
		return currentAngle;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	protected void applyTransformation(float interpolatedTime, Transformation t) {

		// k scales the sine curve so that value is close to 1 at interpolatedTime 1 and the angle
		// ends on endAngle; progress instead grows linearly, so a target of 50 at time 0.5 gives
		// 25.
		float k = (float) (1 / Math.sin(1.919862151145935)); // 最大值系数
		double value = k * Math.sin(1.919862F * interpolatedTime);
		currentAngle = (float) value * (endAngle - startAngle) + startAngle;
		currentProgress = (int) (owner.progress * interpolatedTime);
		progressView.invalidate();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {

		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public void setAnimationListener(AnimationListener listener) {

		super.setAnimationListener(listener);
	}
}
