/*
 * Receives taps on the small and the big progress gauge.
 */
package com.ucweb.master.mainpage.percent;

public interface PercentListener {
  public void onSmallClicked();
  public void onBigClicked();
}
