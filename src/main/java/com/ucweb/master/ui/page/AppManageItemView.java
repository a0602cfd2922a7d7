/*
 * Builds one row of the app-management list as a FrameLayout. The row holds a horizontal content
 * row with an icon, a weight-stretched title and a trailing indicator image, plus a thin bottom
 * divider and an ExpandDivierLine stacked over it. The constructor creates and sizes every child
 * from dimension resources. After that, callers only change the title text, the icon and indicator
 * drawables, and the visibility of the two divider views.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.view.ExpandDivierLine;
import com.ucweb.ui.view.ProImageView;

final class AppManageItemView extends FrameLayout
{
    final AppManagePage page;
    private ProImageView icon;
    private LinearLayout contentLayout;
    private TextView title;
    private ImageView indicator;
    private View divider;
    private ExpandDivierLine expandDivider;
    
    public AppManageItemView(AppManagePage page, Context context)
    {
        super(context);
        this.page = page;
        Resources resources = this.getResources();
        this.icon = new ProImageView(context);
        this.icon.setClickable(false);
        this.icon.setFocusable(false);
        // The icon is square. Its size and the two left margins also set where the divider below
        // begins.
        int iconSize = (int)resources.getDimension(R.dimen.app_manage_item_icon_size);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.leftMargin = (int)resources.getDimension(R.dimen.item_icon_margin_left);
        this.icon.setLayoutParams(iconParams);
        this.title = new TextView(context);
        this.title.setGravity(Gravity.CENTER_VERTICAL);
        // WRAP_CONTENT width with weight 1 gives the title all the horizontal space the icon and
        // indicator leave, which pushes the indicator to the right end.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        titleParams.leftMargin = (int)resources.getDimension(R.dimen.list_item_content_margin_left);
        this.title.setLayoutParams(titleParams);
        // setTextSize(float) reads 17 as scaled pixels (sp).
        this.title.setTextSize(17.0F);
        this.title.setTextColor(resources.getColor(R.color.primary_textcolor));
        this.indicator = new ImageView(context);
        int indicatorSize = (int)resources.getDimension(R.dimen.indicator_size);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        indicatorParams.rightMargin = (int)resources.getDimension(R.dimen.list_item_content_margin_right);
        this.indicator.setLayoutParams(indicatorParams);
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.contentLayout.addView(this.icon);
        this.contentLayout.addView(this.title);
        this.contentLayout.addView(this.indicator);
        this.divider = new View(context);
        int dividerHeight = (int)this.getResources().getDimension(R.dimen.sub_divider_line_height);
        // Gravity.BOTTOM pins the line to the row's bottom edge, drawn over the content inside the
        // FrameLayout.
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight, Gravity.BOTTOM);
        // the divider starts where the title text starts
        dividerParams.leftMargin = iconParams.leftMargin + iconSize + titleParams.leftMargin;
        // Example: a 16-pixel icon margin, a 40-pixel icon and a 12-pixel title margin give the
        // divider a left margin of 68.
        this.divider.setLayoutParams(dividerParams);
        this.divider.setBackgroundColor(this.getResources().getColor(R.color.divider_bg));
        this.expandDivider = new ExpandDivierLine(context);
        // Children draw in the order they are added, so the divider and then the ExpandDivierLine
        // sit on top of the content row.
        this.addView(this.contentLayout);
        this.addView(this.divider);
        this.addView(this.expandDivider);
        // The ExpandDivierLine starts hidden, while the plain divider stays visible until
        // hideDivider is called.
        this.setDividerVisible(false);
        this.title.setTextColor(this.getResources().getColor(R.color.primary_textcolor));
    }
    
    /**
     * Only the ExpandDivierLine's visibility changes here and the plain divider is left as it is.
     * False uses GONE, so the line takes no space.
     */
    public final void setDividerVisible(boolean visible)
    {
        byte visibility = View.VISIBLE;
        
        if(!visible)
        {
            visibility = View.GONE;
        }
        
        this.expandDivider.setVisibility(visibility);
    }
    
    /**
     * Uses GONE rather than INVISIBLE, and no method here makes the plain divider visible again.
     */
    public final void hideDivider()
    {
        this.divider.setVisibility(View.GONE);
    }
    
    public final void setTitle(String text)
    {
        this.title.setText(text);
    }
    
    public final void setIcon(Drawable drawable)
    {
        this.icon.setImage(drawable);
    }
    
    public final void setIndicator(Drawable drawable)
    {
        this.indicator.setImageDrawable(drawable);
    }
}
