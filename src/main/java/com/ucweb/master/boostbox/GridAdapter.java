/*
 * Holds no state of its own: it reads the grid's items, hasAddButton, text color, edit flag and
 * delete listener on every call, so the cells follow whatever the grid last set.
 */
package com.ucweb.master.boostbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;

/**
 * The cells of a BoostBoxGridView: one per app (tagged with its BoxItem), then the add cell when the
 * grid has one.
 */
final class GridAdapter extends BaseAdapter {
    private final BoostBoxGridView grid;

    GridAdapter(BoostBoxGridView grid) {
        this.grid = grid;
    }

    private int appCount() {
        return grid.items == null ? 0 : grid.items.size();
    }

    @Override
    public int getCount() {
        // With three apps and the add cell there are four cells, and position 3 gets null from
        // getItem, which marks it as the add cell.
        return appCount() + (grid.hasAddButton ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < appCount() ? grid.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoostBoxGridView.ItemView view = convertView instanceof BoostBoxGridView.ItemView
                ? (BoostBoxGridView.ItemView) convertView : new BoostBoxGridView.ItemView(grid, parent.getContext());
        BoxItem item = (BoxItem) getItem(position);
        if (item != null) {
            view.bind(item);
        } else {
            view.setLabel("", parent.getResources().getDrawable(R.drawable.boostbox_folder_add));
            // A recycled app cell may have shown its new dot.
            view.newDot.setVisibility(View.GONE);
        }
        // The add cell is tagged null, and the click and delete listeners find the app from this
        // tag.
        view.setTag(item);
        view.label.setTextColor(grid.itemTextColor);
        // The add cell never shows edit marks.
        view.setEditMode(grid.editMode && item != null);
        view.deleteIcon.setOnClickListener(grid.deleteClickListener);
        return view;
    }
}
