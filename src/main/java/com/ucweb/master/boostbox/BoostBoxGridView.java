package com.ucweb.master.boostbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.root2.PackageUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Grid of box apps, four per column row. It can show a delete mark on each item and report taps on
 * empty space.
 */
public class BoostBoxGridView extends GridView {

    private GridAdapter adapter;
    List<BoxItem> items;
    boolean editMode;
    private boolean pendingEmptyClick;
    int itemTextColor = Color.WHITE;
    View.OnClickListener deleteClickListener;
    private View.OnClickListener emptyClickListener;
    boolean hasAddButton;
    private int[] location = new int[2];

    public BoostBoxGridView(Context context) {
        super(context);

        this.itemTextColor = this.getResources().getColor(R.color.primary_textcolor);

        // Four columns whose width stretches to fill the row. The set column width acts as the
        // base size.
        this.setNumColumns(4);
        this.setGravity(Gravity.CENTER);
        this.setColumnWidth(this.getResources().getDimensionPixelSize(R.dimen.boost_box_item_width));
        this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // A transparent selector hides the default press highlight.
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
        // Setters that change item look notify the adapter only when the value really changes,
        // avoiding needless rebinds.
        if (this.hasAddButton != hasAdd) {
            this.hasAddButton = hasAdd;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uninstalled apps are removed from storage as well as from the shown list. The ones that
     * remain are flagged new when BoxManager lists them as new.
     */
    public final void loadCategory(final int id) {
        List<BoxItem> items = BoxManager.getInstance().getApps(id);
        final List<String> toShowCircle = BoxManager.getInstance().getNewApps(id);
        // Removal goes through the iterator, so the list can shrink during the loop without a
        // ConcurrentModificationException.
        for (Iterator<BoxItem> iterator = items.iterator(); iterator.hasNext();) {
            final BoxItem item = iterator.next();
            if (!PackageUtils.isInstalled(item.packageName)) {
                BoxManager.getInstance().removeApp(id, item.packageName);
                iterator.remove();
            } else {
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


    /**
     * The given list is kept as is, not copied. removeItem later changes this same list.
     */
    public final void setItems(final List<BoxItem> i) {
        this.items = i;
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

    /**
     * Requires items to be set first, since it removes from that list in place.
     */
    public final void removeItem(final BoxItem item) {
        final List<BoxItem> old = this.items;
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
        // Measuring with a very large AT_MOST height makes the grid size itself to all its rows
        // instead of scrolling inside a smaller parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0x00FFFFFF, MeasureSpec.AT_MOST));
        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp != null) {
            // The measured height is written back into the layout params, so the parent keeps the
            // grid at full height.
            lp.height = getMeasuredHeight();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.emptyClickListener != null) {
            // Raw screen coordinates are turned into grid-local ones, because pointToPosition
            // expects view coordinates.
            this.getLocationOnScreen(location);
            final int x = (int) event.getRawX() - location[0];
            final int y = (int) event.getRawY() - location[1];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final int position = this.pointToPosition(x, y);
                this.pendingEmptyClick = false;
                // A negative position means the touch hit no item. A press that starts on empty
                // space is remembered for the matching release.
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

}
