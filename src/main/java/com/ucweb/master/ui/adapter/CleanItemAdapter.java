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

    /**
     * Rows list processes. The title turns grey for important ones, and the checkbox follows
     * queryApplicationInfo().
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ListItemView divider = (ListItemView) convertView;
        if (convertView == null) {
            divider = new ListItemView(context);
            // The checkbox is neither clickable nor focusable, so taps reach the list row instead
            // of the box. Only new views are set up this way; recycled ones keep it.
            divider.setCheckBoxClickable(false);
            divider.setCheckBoxFocusable(false);
        }
        
        ProcessItem e = items.get(position);
        divider.setTitle(e.getTitle());
        divider.setSubTitle(FileSizeUtil.formatSize(e.getMemory(), true));
        divider.setIconDrawable(e.getIcon());
        divider.setChecked(e.queryApplicationInfo());
        // The last row has no divider. With 5 items, only position 4 hides it.
        divider.setDividerEnable(position == items.size() - 1 ? false : true);
        
        if (e instanceof ProcessItem && e.isImportant()) {
            divider.setTitleColor(divider.getResources().getColor(R.color.secondary_textcolor));
        } else {
            divider.setTitleColor(divider.getResources().getColor(R.color.primary_textcolor));
        }
        return divider;
    }
}
