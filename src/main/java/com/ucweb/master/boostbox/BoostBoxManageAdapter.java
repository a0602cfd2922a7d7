/*
 * Builds one row per box: a title above a BoostBoxGridView, created once, recycled, and rebound to
 * the box at each position. Binding loads that box's apps into the grid, copies the page's edit
 * flag and sets fresh listeners. Taps, long presses and delete marks all act on the box captured
 * for that bind.
 */
package com.ucweb.master.boostbox;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoostBox;
import com.ucweb.master.boostbox.data.BoxItem;

/**
 * One row per box of the manage page: its name over the grid of its apps. Tap opens an app, a long
 * press puts the page in edit mode, where the delete marks remove apps from the box.
 */
final class BoostBoxManageAdapter extends BaseAdapter {
    private final BoostBoxManagePage page;

    BoostBoxManageAdapter(BoostBoxManagePage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        // Zero rows until the page has set boostBoxes.
        return page.boostBoxes == null ? 0 : page.boostBoxes.size();
    }

    @Override
    public Object getItem(int position) {
        return page.boostBoxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            Resources res = parent.getResources();
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setBackgroundColor(res.getColor(R.color.white));
            TextView title = new TextView(parent.getContext());
            int padding = res.getDimensionPixelSize(R.dimen.boost_box_manage_category_padding);
            title.setPadding(padding, padding, padding, 0);
            title.setTextColor(res.getColor(R.color.boost_box_manage_category_title));
            row.addView(title);
            row.addView(new BoostBoxGridView(parent.getContext()));
        }
        final BoostBox box = page.boostBoxes.get(position);
        ((TextView) row.getChildAt(0)).setText(box.title);
        final BoostBoxGridView grid = (BoostBoxGridView) row.getChildAt(1);
        // A recycled row may hold another box's grid, so the apps are loaded again for this box on
        // every bind.
        grid.loadCategory(box.id);
        grid.setEditMode(page.editMode);
        // Listeners are set anew on each bind because they capture this position's box and grid. A
        // recycled row's old listeners would act on the box it showed before.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid tags each app cell with its BoxItem, which is how the tapped app is
                // found.
                BoxItem item = (BoxItem) view.getTag();
                BoostBoxActions.clearNewFlag(box.id, item.packageName);
                BoostBoxActions.launchApp(item.packageName);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                page.enterEditMode();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        grid.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoxItem item = (BoxItem) view.getTag();
                // The id list is taken before removeItem because removeApp needs the apps as they
                // were. Deleting the third of six apps gives index 2, which is under 4, so the
                // shortcut is redrawn. Deleting the sixth gives index 5 and leaves the shortcut
                // alone.
                BoostBoxActions.removeApp(box.id, item.packageName, BoxItem.toIdList(grid.getItems()));
                grid.removeItem(item);
            }
        });
        return row;
    }
}
