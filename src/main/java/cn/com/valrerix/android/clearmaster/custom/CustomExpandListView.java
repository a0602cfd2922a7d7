/*
 * An ExpandableListView that, while its expanded flag is set (the default), measures itself with a
 * huge AT_MOST height so it reports the full height of all its rows rather than the parent's
 * bound; setExpanded(false) goes back to the parent's measure spec.
 */
package cn.com.valrerix.android.clearmaster.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class CustomExpandListView extends ExpandableListView {
  /**
   * Read only in onMeasure, and setExpanded does not request a layout, so a change shows on the
   * next measure pass.
   */
  private boolean expanded = true;

  public CustomExpandListView(Context context) {
    super(context);
  }

  public CustomExpandListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CustomExpandListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2) {
    // MAX_VALUE >> 2 is the largest size that fits, since a MeasureSpec keeps its mode in the top
    // two bits.
    if (expanded) {
      // Measure with an unbounded height so every item is laid out
      super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    } else {
      super.onMeasure(paramInt1, paramInt2);
    }
  }

}
