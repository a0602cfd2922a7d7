/*
 * Per-slice listener for StorageCircleView's value animators: each update copies the animator's
 * value into values[index] and redraws the page's chart, and a canceled finish also cancels the
 * animator.
 */
package com.ucweb.master.ui.page;

import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.Animation2;

final class SegmentAnimator extends AnimatorListener {

  final StorageCircleView owner;
  private final int index;

  SegmentAnimator(StorageCircleView storageCircleView, int index) {
    owner = storageCircleView;
    this.index = index;
  }

  @Override
  public void onUpdate() {
    owner.values[index] = (Float) owner.valueAnimators[index].getValue();
    owner.page.chartView.invalidate();
  }

  @Override
  public void onFinished(Animation2 animation, boolean canceled) {
    if (canceled) {
      owner.valueAnimators[index].cancel();
    }
  }
}
