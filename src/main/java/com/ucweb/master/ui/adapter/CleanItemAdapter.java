/*
 * Adapts a list of ProcessItem objects into ListItemView rows, each showing the title, the
 * formatted memory size, the icon and a check mark. setItems swaps the list and triggers a redraw.
 * A null list reads as empty.
 */
package com.ucweb.master.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.process.ProcessItem;
import com.ucweb.master.ui.view.ListItemView;

import java.util.List;

/**
 * @brief 进程控制项目
 */
public final class CleanItemAdapter extends BaseAdapter {
    
    private Context context;
    private List<ProcessItem> items;
    
    /**
     * Items start out null, so getCount reports 0 until setItems supplies a list.
     */
    public CleanItemAdapter(Context context) {
        this.context = context;
    }
    
    public final void setItems(List<ProcessItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ListItemView itemView = (ListItemView) convertView;
        if (convertView == null) {
            // The checkbox is made neither clickable nor focusable so that taps and focus reach
            // the list row, not the box; these settings are applied only when a row is first
            // built.
            itemView = new ListItemView(context);
            itemView.setCheckBoxClickable(false);
            itemView.setCheckBoxFocusable(false);
        }
        
        ProcessItem item = items.get(position);
        itemView.setTitle(item.getTitle());
        itemView.setSubTitle(FileSizeUtil.formatSize(item.getMemory(), true));
        itemView.setIconDrawable(item.getIcon());
        // The check state comes from queryApplicationInfo's boolean result for this item.
        itemView.setChecked(item.queryApplicationInfo());
        // The last row hides its divider. In a list of 4 rows, position 3 gets none and positions
        // 0 to 2 keep theirs.
        itemView.setDividerEnable(position == items.size() - 1 ? false : true);
        
        // Important processes get the secondary text colour. Both branches set the colour, so a
        // recycled row never keeps the colour of its previous item.
        if (item instanceof ProcessItem && item.isImportant()) {
            itemView.setTitleColor(itemView.getResources().getColor(R.color.secondary_textcolor));
        } else {
            itemView.setTitleColor(itemView.getResources().getColor(R.color.primary_textcolor));
        }
        return itemView;
    }
}
