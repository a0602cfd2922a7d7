package com.ucweb.master.boostbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.ui.view.ClickDarkenLinearLayout;
import com.ucweb.ui.drawable.TintDrawable;

/**
 * One grid cell: the icon with an optional delete mark in its top-right corner, and below it a
 * label with an optional "new" dot.
 */
public class BoostBoxGridView$ItemView extends ClickDarkenLinearLayout {
    final BoostBoxGridView grid;
    ImageView icon;
    ImageView deleteIcon;
    ImageView newDot;
    TextView label;
    
    public BoostBoxGridView$ItemView(BoostBoxGridView gridview, Context context) {
        super(context);
        grid = gridview;
        Resources resources = getResources();
        // Orientation 1 is VERTICAL, so the icon frame sits above the text row.
        setOrientation(1);
        setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.boost_box_item_vertical_margin));
        setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -1));
        int iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        int deleteSize = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_delete_size);
        LinearLayout textRow = new LinearLayout(context);
        textRow.setOrientation(0);
        android.widget.LinearLayout.LayoutParams textRowParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        // Gravity 17 centres the text row. Below, 16 centres the dot vertically beside the label.
        textRowParams.gravity = 17;
        textRow.setLayoutParams(textRowParams);
        newDot = new ImageView(context);
        int dotSize = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_dot_size);
        android.widget.LinearLayout.LayoutParams dotParams = new android.widget.LinearLayout.LayoutParams(dotSize, dotSize);
        dotParams.gravity = 16;
        dotParams.rightMargin = dotParams.topMargin = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_dot_right_margin);
        newDot.setLayoutParams(dotParams);
        TintDrawable dotDrawable = new TintDrawable();
        dotDrawable.setColor(resources.getColor(R.color.new_feature_dot));
        newDot.setImageDrawable(dotDrawable);
        // Visibility 8 is GONE, so the dot and the delete mark take no space until shown.
        newDot.setVisibility(8);
        label = new TextView(context);
        label.setSingleLine();
        android.widget.LinearLayout.LayoutParams labelParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        labelParams.topMargin = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_text_margin_top);
        label.setGravity(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setLayoutParams(labelParams);
        FrameLayout iconFrame = new FrameLayout(context);
        
        // The frame is wider than the icon by one delete size and taller by half of it, leaving
        // room for the mark to overhang. Example: icon 48, delete 20 gives a 68 by 58 frame.
        android.widget.LinearLayout.LayoutParams iconFrameParams = new android.widget.LinearLayout.LayoutParams((deleteSize + iconSize), (deleteSize / 2 + iconSize));
         iconFrameParams.gravity = 1;
        iconFrame.setLayoutParams(iconFrameParams);
        icon = new ImageView(context);
        // Gravity 81 pins the icon to the bottom centre of the frame.
        android.widget.FrameLayout.LayoutParams iconParams = new android.widget.FrameLayout.LayoutParams(iconSize, iconSize, 81);
        icon.setLayoutParams(iconParams);
        setDarkenView(icon);
        deleteIcon = new ImageView(context);
        deleteIcon.setImageDrawable(resources.getDrawable(R.drawable.remove));
        deleteIcon.setVisibility(8);
        // Gravity 53 pins the delete mark to the top-right corner, over the spare space.
        android.widget.FrameLayout.LayoutParams deleteParams = new android.widget.FrameLayout.LayoutParams(deleteSize, deleteSize, 53);
        deleteParams.topMargin = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_delete_margin_top);
        deleteParams.rightMargin = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_delete_margin_right);
        deleteIcon.setLayoutParams(deleteParams);
        iconFrame.addView(icon);
        iconFrame.addView(deleteIcon);
        textRow.addView(newDot);
        textRow.addView(label);
        addView(iconFrame);
        addView(textRow);
    }

    /**
     * This only toggles between GONE (8) and VISIBLE (0). Any other visibility is left unchanged.
     */
    public void setEditMode(boolean ifedit) {
        int visibility = deleteIcon.getVisibility();
        if (visibility == 8 && ifedit)
            deleteIcon.setVisibility(0);
        else if(visibility == 0 && !ifedit)
            deleteIcon.setVisibility(8);
    }

    /**
     * box.load() runs first, so label and icon are filled before they are read.
     */
    final void bind(BoxItem box) {
        box.load();
        setLabel(box.label, box.icon);
        // The item is stored as the delete mark's tag, so a delete click listener can tell which
        // item to remove.
        deleteIcon.setTag(box);
        newDot.setVisibility(box.isNew ? 0 : 8);
    }

    final void setLabel(String s, Drawable drawable) {
        icon.setImageDrawable(drawable);
        label.setText(s);
    }
}
