/*
 * A ListView with its scroll bar, fading edges and cache color hint turned off and its own item
 * selector, which when expanded measures tall enough to hold every item.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.widget.ListView;

import com.ucweb.master.R;

public class UcListView extends ListView {

    private boolean expanded;

    public UcListView(Context context) {
        super(context);
        expanded = false;
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setFadingEdgeLength(0);
        setCacheColorHint(0);
        setSelector(getResources().getDrawable(R.drawable.listview_item_selector));
    }

    public void setExpanded(boolean expanded) {
        // Takes effect on the next measure pass; this call does not request one.
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Largest size a measure spec can hold, so the list measures all of its items
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
