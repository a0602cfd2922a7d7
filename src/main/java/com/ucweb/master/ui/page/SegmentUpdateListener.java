/*
 * Each animation frame writes chartSlices[index]'s value into slot index of the array that
 * getPercents(selectedIndex) returns, then redraws the chart view.
 */
package com.ucweb.master.ui.page;

import com.ucweb.ui.flux.animation2.AnimatorListener;

final class SegmentUpdateListener extends AnimatorListener {

  private int index;
  final StoragePage owner;

  SegmentUpdateListener(StoragePage storagePage, int index) {
    owner = storagePage;
    this.index = index;
  }

  @Override
  public void onUpdate() {
    owner.getPercents(owner.selectedIndex)[index] = (Float) owner.chartSlices[index].getValue();
    owner.chartView.invalidate();
  }
}
