/*
 * Draws a bottom-aligned divider made of a left line, an arrow image and a right line placed side
 * by side in a frame. Each constructor builds all three through initViews. Sizes and colors come
 * from dimension and color resources.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.master.R;

public class ExpandDivierLine extends FrameLayout {
    private View leftLine;
    private View rightLine;
    private ImageView arrow;

    public ExpandDivierLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public ExpandDivierLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExpandDivierLine(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        Resources res = getResources();
        int arrowLeftMargin = (int) res.getDimension(R.dimen.expand_arrow_left_margin);
        int subDividerHeight = (int) res.getDimension(R.dimen.sub_divider_line_height);

        leftLine = new View(context);
        // The left line is exactly as wide as the arrow's left margin, so it ends where the arrow
        // begins.
        leftLine.setLayoutParams(new FrameLayout.LayoutParams(arrowLeftMargin, subDividerHeight, Gravity.BOTTOM | Gravity.LEFT));
        leftLine.setBackgroundColor(res.getColor(R.color.divider_bg));

        arrow = new ImageView(context);
        int arrowWidth = (int) res.getDimension(R.dimen.expand_divider_arrow_width);
        int dividerHeight = (int) res.getDimension(R.dimen.expand_divider_line_height);
        // Bottom gravity lines up the lower edges of the arrow, sized by
        // expand_divider_line_height, and of the lines, sized by sub_divider_line_height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(arrowWidth, dividerHeight, Gravity.BOTTOM | Gravity.LEFT);
        lp.leftMargin = arrowLeftMargin;
        arrow.setLayoutParams(lp);
        arrow.setImageDrawable(res.getDrawable(R.drawable.divider_arrow));

        rightLine = new View(context);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, subDividerHeight, Gravity.BOTTOM | Gravity.LEFT);
        // The right line starts after the arrow and fills the rest; for example, a 20 px margin
        // and a 30 px arrow put the left line at 0 to 20, the arrow at 20 to 50 and the right line
        // from 50 onward.
        lp.leftMargin = arrowLeftMargin + arrowWidth;
        rightLine.setLayoutParams(lp);
        rightLine.setBackgroundColor(res.getColor(R.color.divider_bg));

        addView(leftLine);
        addView(arrow);
        addView(rightLine);
    }

}
