/*
 * Builds a child list row in code: a horizontal container with icon, title, cache-size text and
 * check box, with a divider laid over the bottom of the frame. Sizes, margins and colors come from
 * resources. Setters change the texts, icon, checked state, listeners and visibility.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

public class ListSubItemView extends FrameLayout {
    private TextView title;
    private TextView cacheSize;
    private UcCheckBox checkBox;
    private ImageView icon;
    private View divider;
    private LinearLayout container;

    public ListSubItemView(Context context) {
        super(context);

        Resources res = getResources();

        // icon
        icon = new ImageView(context);
        icon.setClickable(false);
        icon.setFocusable(false);
        int size = (int) res.getDimension(R.dimen.child_item_icon_size);
        // The icon is a square of child_item_icon_size, moved in from the left edge by
        // item_icon_margin_left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.leftMargin = (int) res.getDimension(R.dimen.item_icon_margin_left);
        icon.setLayoutParams(lp);

        // title
        title = new TextView(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 lets the title take all the leftover width, which pushes the cache size and
        // check box to the right end.
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1F);
        lp.leftMargin = (int) res.getDimension(R.dimen.list_item_content_margin_left);
        title.setLayoutParams(lp);

        // cache size
        cacheSize = new TextView(context);

        // check box
        checkBox = new UcCheckBox(context);
        checkBox.setFocusable(false);
        // These gaps are padding rather than margins, so they are part of the check box's own
        // area.
        checkBox.setPadding((int) res.getDimension(R.dimen.checkbox_margin_left), 0, (int) res.getDimension(R.dimen.list_item_content_margin_right), 0);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // content container
        container = new LinearLayout(context);
        // Adding order sets the left-to-right order: icon, title, cache size, check box.
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(icon);
        container.addView(title);
        // The cache-size text gets the container's default params, which in a horizontal
        // LinearLayout wrap its content.
        container.addView(cacheSize);
        container.addView(checkBox);

        // divider
        divider = new View(context);
        int dividerHeight = (int) res.getDimension(R.dimen.divider_line_height);
        // The divider is added after the container, so it draws on top of it along the bottom
        // edge.
        divider.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight, Gravity.BOTTOM));
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(divider);

        res = getResources();
        title.setTextColor(res.getColor(R.color.primary_textcolor));
        cacheSize.setTextColor(res.getColor(R.color.secondary_textcolor));
        divider.setBackgroundColor(res.getColor(R.color.divider_bg));
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setIconVisible(boolean visible) {
        if (!visible) {
            // Hiding the icon sets the title's left margin to list_item_icon_margin_left; showing
            // it leaves the margin unchanged.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
            lp.leftMargin = (int) getResources().getDimension(R.dimen.list_item_icon_margin_left);
        }
        icon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCacheSize(String text) {
        cacheSize.setText(text);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setCheckBoxClickListener(OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    public void setOnCheckStateChangedListener(OnCheckedChangeListener listener) {
        checkBox.setOnCheckStateChangedListener(listener);
    }

}
