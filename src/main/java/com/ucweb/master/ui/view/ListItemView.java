/*
 * Wraps the list_item_view layout as a row with icon, title, subtitle, custom check box, divider
 * and expand divider line, and gives each of them a setter. The expand line starts hidden.
 * setIconDrawable makes the icon visible again after setIconEnabled(false).
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

public class ListItemView extends FrameLayout {
    private ImageView icon;
    private TextView title;
    private TextView subTitle;
    private UcCheckBox checkBox;
    private View divider;
    private ExpandDivierLine expandLine;

    public ListItemView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attach set to true puts the layout inside this frame, so the lookups
        // below find the views of this row.
        View layout = inflater.inflate(R.layout.list_item_view, this, true);

        title = (TextView) layout.findViewById(R.id.item_title);
        checkBox = (UcCheckBox) layout.findViewById(R.id.item_checkbox);
        subTitle = (TextView) layout.findViewById(R.id.item_cachesize);
        icon = (ImageView) layout.findViewById(R.id.item_icon);
        divider = layout.findViewById(R.id.divider_line);
        expandLine = (ExpandDivierLine) layout.findViewById(R.id.expand_divider_line);

        // The icon takes neither focus nor clicks, so it does not absorb touches meant for the
        // row.
        icon.setFocusable(false);
        icon.setClickable(false);

        setExpand(false);
    }

    public void setIconDrawable(Drawable drawable) {
        if (icon.getVisibility() != View.VISIBLE) {
            icon.setVisibility(View.VISIBLE);
        }

        icon.setImageDrawable(drawable);
    }

    public void setIconSize(int size) {
        // The cast requires the icon's parent in list_item_view to be a LinearLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        icon.setLayoutParams(lp);
    }

    public void setIconEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so a hidden icon frees its space in the row.
        icon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setSubTitle(String text) {
        // The subtitle text goes into the view with id item_cachesize.
        subTitle.setText(text);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setCheckBoxClickable(boolean clickable) {
        checkBox.setClickable(clickable);
    }

    public void setCheckBoxFocusable(boolean focusable) {
        checkBox.setFocusable(focusable);
    }

    public void setCheckBoxClickListener(OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    public void setOnCheckStateChangedListener(OnCheckedChangeListener listener) {
        checkBox.setOnCheckStateChangedListener(listener);
    }

    public void setDividerEnable(boolean enable) {
        divider.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setExpand(boolean isExpanded) {
        expandLine.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    public void setCheckboxVisible(boolean visible) {
        // A hidden check box is GONE and takes no space.
        checkBox.setVisibility(visible ? VISIBLE : GONE);
    }


}
