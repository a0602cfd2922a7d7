/*
 * Shows each app of the add page's list as one row. Rows are built in code on first use and then
 * recycled, and each bind writes the icon, label and check state of the app at that position. The
 * adapter reads page.items directly, so the page must call notifyDataSetChanged after replacing
 * that list or flipping an app's selected flag.
 */
package com.ucweb.master.boostbox;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

/** The add page's rows: icon, label and a check mark that shows whether the app is picked. */
final class AddPageAdapter extends BaseAdapter {
    private final BoostBoxAddPage page;

    AddPageAdapter(BoostBoxAddPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        // There are no rows until the load has filled page.items, so the list stays empty until
        // then.
        return page.items == null ? 0 : page.items.size();
    }

    @Override
    public Object getItem(int position) {
        return page.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // Children are added in a fixed order (icon 0, label 1, check 2), and the rebind below
        // finds them by those indexes, so the two must change together.
        if (row == null) {
            Resources res = parent.getResources();
            int padding = res.getDimensionPixelSize(R.dimen.boost_box_add_page_editflag_marginx);
            int iconSize = res.getDimensionPixelSize(android.R.dimen.app_icon_size);
            row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.boost_box_add_page_item_height)));
            ImageView icon = new ImageView(parent.getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = padding;
            row.addView(icon, iconParams);
            TextView label = new TextView(parent.getContext());
            label.setSingleLine();
            label.setTextColor(res.getColor(R.color.primary_textcolor));
            // Zero width with weight 1 lets the label take all the width the icon and the check
            // leave, which pushes the check to the row's end.
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            CheckBox check = new CheckBox(parent.getContext());
            // The row takes the tap; the check mark only shows the state.
            check.setClickable(false);
            // A focusable child in a list row keeps the list from passing taps on the row to its
            // item click listener.
            check.setFocusable(false);
            row.addView(check);
        }
        // Every field is rewritten on each bind, so a recycled row never keeps the previous app's
        // icon or check.
        SelectableApp app = page.items.get(position);
        ((ImageView) row.getChildAt(0)).setImageDrawable(app.icon);
        ((TextView) row.getChildAt(1)).setText(app.label);
        ((CheckBox) row.getChildAt(2)).setChecked(app.selected);
        return row;
    }
}
