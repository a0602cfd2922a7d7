/*
 * Each frame stores the total animator's value as totalAngle, which onDraw uses as the ring's
 * start angle, and redraws the chart; a canceled finish cancels the animator.
 */
package com.ucweb.master.ui.page;

import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.Animation2;

final class TotalAnimator extends AnimatorListener {

  final StorageCircleView owner;

  TotalAnimator(StorageCircleView storageCircleView) {
    owner = storageCircleView;
  }

  @Override
  public void onUpdate() {
    owner.totalAngle = (Float) owner.totalAnimator.getValue();
    owner.page.chartView.invalidate();
  }

  @Override
  public void onFinished(Animation2 animation, boolean canceled) {
    if (canceled) {
      owner.totalAnimator.cancel();
    }
  }
}
