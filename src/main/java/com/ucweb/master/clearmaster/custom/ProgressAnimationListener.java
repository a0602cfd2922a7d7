/*
 * Brackets a ProgressAnimation run: start sets animating and turns the drawing cache off; end
 * clears animating, turns the cache back on and copies the target progress and angle into
 * lastProgress and lastAngle so that later draws keep the final state.
 */
package com.ucweb.master.clearmaster.custom;

import android.view.animation.Animation;

final class ProgressAnimationListener implements Animation.AnimationListener {
	final CustomProgressView owner;
	private CustomProgressView progressView;

	public ProgressAnimationListener(CustomProgressView owner, CustomProgressView progressView) {
		this.owner = owner;
		this.progressView = progressView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.animating = false;
		owner.lastProgress = owner.progress;
		owner.lastAngle = owner.angle;
		progressView.setDrawingCacheEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.animating = true;
		progressView.setDrawingCacheEnabled(false);
	}
}
