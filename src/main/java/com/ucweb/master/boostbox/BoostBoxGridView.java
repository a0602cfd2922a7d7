/*
 * Shows the apps of a boost box as a four-column grid of icon tiles. In edit mode each tile shows
 * a delete badge, and a dot marks apps reported as new. loadCategory reads a category from
 * BoxManager and removes apps that are no longer installed from both the manager and the list.
 * Every setter that changes what is shown refreshes GridAdapter, which builds tiles from items.
 * onMeasure makes the grid as tall as all its rows. onTouchEvent reports taps that land outside
 * any tile to an optional listener.
 */
package com.ucweb.master.boostbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.ui.view.ClickDarkenLinearLayout;
import com.ucweb.ui.drawable.TintDrawable;

import java.util.Iterator;
import java.util.List;

public class BoostBoxGridView extends GridView {

    private GridAdapter adapter;
    List<BoxItem> items;
    boolean editMode;
    /**
     * Set when a touch starts on empty grid space; the listener fires only if the finger also
     * lifts on empty space.
     */
    private boolean pendingEmptyClick;
    int itemTextColor = Color.WHITE;
    View.OnClickListener deleteClickListener;
    private View.OnClickListener emptyClickListener;
    boolean hasAddButton;
    /**
     * Reused on every touch to hold the grid's screen position, so no array is allocated per
     * event.
     */
    private int[] location = new int[2];

    public BoostBoxGridView(Context context) {
        super(context);

        this.itemTextColor = this.getResources().getColor(R.color.primary_textcolor);

        this.setNumColumns(4);
        this.setGravity(Gravity.CENTER);
        this.setColumnWidth(this.getResources().getDimensionPixelSize(R.dimen.boost_box_item_width));
        this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        this.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.setHorizontalSpacing(0);
        this.setVerticalScrollBarEnabled(false);
        this.adapter = new GridAdapter(this);
        this.setAdapter(this.adapter);
    }

    /**
     * @param hasAdd should this view show the add button
     */

    public void setHasAddButton(final boolean hasAdd) {
        // Refreshes only when the flag actually changes.
        if (this.hasAddButton != hasAdd) {
            this.hasAddButton = hasAdd;
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void loadCategory(final int id) {
        // The returned list is changed in place through its iterator, so it must allow removal.
        List<BoxItem> items = BoxManager.getInstance().getApps(id);
        final List<String> toShowCircle = BoxManager.getInstance().getNewApps(id);
        for (Iterator<BoxItem> iterator = items.iterator(); iterator.hasNext();) {
            final BoxItem item = iterator.next();
            // Uninstalled apps are removed from the stored category as well as from this list. The
            // iterator's own remove is used because the list is being walked at the time.
            if (!PackageUtils.isInstalled(item.packageName)) {
                BoxManager.getInstance().removeApp(id, item.packageName);
                iterator.remove();
            } else {
                // Apps that getNewApps lists for this category are flagged to show the dot.
                if (toShowCircle.contains(item.packageName)) {
                    item.isNew = true;
                }
            }
        }
        this.items = items;
        this.adapter.notifyDataSetChanged();
    }


    public final List<BoxItem> getItems() {
        return this.items;
    }


    public final void setItems(final List<BoxItem> items) {
        this.items = items;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * @param isEditMode items in edit mode have an x icon near them
     */

    public void setEditMode(final boolean isEditMode) {
        if (this.editMode != isEditMode) {
            this.editMode = isEditMode;
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setOnDeleteClickListener(final View.OnClickListener l) {
        this.deleteClickListener = l;
    }

    public void setOnClickEmptyListener(final View.OnClickListener l) {
        this.emptyClickListener = l;
    }

    public final void removeItem(final BoxItem item) {
        // items must already be set by loadCategory or setItems.
        this.items.remove(item);
        this.adapter.notifyDataSetChanged();
    }

    public void setGridItemTextColor(final int color) {
        if (this.itemTextColor != color) {
            this.itemTextColor = color;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measures with a very large AT_MOST height so every row counts, then stores the result in
        // the layout params. The grid then takes its full content height instead of scrolling
        // inside a smaller one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0x00FFFFFF, MeasureSpec.AT_MOST));
        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp != null) {
            lp.height = getMeasuredHeight();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.emptyClickListener != null) {
            // Raw screen coordinates minus the grid's screen position give view-local points for
            // pointToPosition.
            this.getLocationOnScreen(location);
            final int x = (int) event.getRawX() - location[0];
            final int y = (int) event.getRawY() - location[1];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final int position = this.pointToPosition(x, y);
                this.pendingEmptyClick = false;
                // pointToPosition returns a negative value when no tile is under the point, for
                // example below the last row. That arms the pending click, and a down on a tile
                // disarms it.
                if (position < 0) {
                    this.pendingEmptyClick = true;
                    return super.onTouchEvent(event);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && pendingEmptyClick) {
                final int position = this.pointToPosition(x, y);
                if (position < 0) {
                    pendingEmptyClick = false;
                    this.emptyClickListener.onClick(this);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * One tile: the icon sits in a frame with the delete badge overlaid at its top-right, above a
     * row holding the new-app dot and the label.
     */
    public static class ItemView extends ClickDarkenLinearLayout {
        final BoostBoxGridView grid;
        ImageView icon;
        ImageView deleteIcon;
        ImageView newDot;
        TextView label;

        public ItemView(BoostBoxGridView gridview, Context context) {
            super(context);
            grid = gridview;
            Resources resources = getResources();
            setOrientation(LinearLayout.VERTICAL);
            setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.boost_box_item_vertical_margin));
            setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.MATCH_PARENT));
            int iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            int deleteSize = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_delete_size);
            LinearLayout textRow = new LinearLayout(context);
            textRow.setOrientation(LinearLayout.HORIZONTAL);
            android.widget.LinearLayout.LayoutParams textRowParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textRowParams.gravity = Gravity.CENTER;
            textRow.setLayoutParams(textRowParams);
            newDot = new ImageView(context);
            int dotSize = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_dot_size);
            android.widget.LinearLayout.LayoutParams dotParams = new android.widget.LinearLayout.LayoutParams(dotSize, dotSize);
            dotParams.gravity = Gravity.CENTER_VERTICAL;
            dotParams.rightMargin = dotParams.topMargin = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_dot_right_margin);
            newDot.setLayoutParams(dotParams);
            TintDrawable dotDrawable = new TintDrawable();
            dotDrawable.setColor(resources.getColor(R.color.new_feature_dot));
            newDot.setImageDrawable(dotDrawable);
            newDot.setVisibility(View.GONE);
            label = new TextView(context);
            label.setSingleLine();
            android.widget.LinearLayout.LayoutParams labelParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = resources.getDimensionPixelSize(R.dimen.boost_box_grid_item_text_margin_top);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setLayoutParams(labelParams);
            FrameLayout iconFrame = new FrameLayout(context);

            // The frame is one badge wider and half a badge taller than the icon, so the badge
            // overlaps the icon's corner. For example, a 48 px icon and a 20 px badge give a 68 ×
            // 58 frame.
            android.widget.LinearLayout.LayoutParams iconFrameParams = new android.widget.LinearLayout.LayoutParams((deleteSize + iconSize), (deleteSize / 2 + iconSize));
             iconFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconFrame.setLayoutParams(iconFrameParams);
            icon = new ImageView(context);
            // Pinned to the bottom of the frame, so the extra half badge of height stays above the
            // icon for the badge.
            android.widget.FrameLayout.LayoutParams iconParams = new android.widget.FrameLayout.LayoutParams(iconSize, iconSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            icon.setLayoutParams(iconParams);
            setDarkenView(icon);
            deleteIcon = new ImageView(context);
            deleteIcon.setImageDrawable(resources.getDrawable(R.drawable.remove));
            deleteIcon.setVisibility(View.GONE);
            android.widget.FrameLayout.LayoutParams deleteParams = new android.widget.FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.RIGHT);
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

        public void setEditMode(boolean ifedit) {
            // Changes visibility only when the current state differs from the requested one.
            int visibility = deleteIcon.getVisibility();
            if (visibility == View.GONE && ifedit)
                deleteIcon.setVisibility(View.VISIBLE);
            else if(visibility == View.VISIBLE && !ifedit)
                deleteIcon.setVisibility(View.GONE);
        }

        final void bind(BoxItem box) {
            // load runs before label and icon are read, so they are filled in for this item.
            box.load();
            setLabel(box.label, box.icon);
            // The delete badge carries its BoxItem, so a click handler on it can tell which app to
            // remove.
            deleteIcon.setTag(box);
            newDot.setVisibility(box.isNew ? View.VISIBLE : View.GONE);
        }

        final void setLabel(String s, Drawable drawable) {
            icon.setImageDrawable(drawable);
            label.setText(s);
        }
    }
}
