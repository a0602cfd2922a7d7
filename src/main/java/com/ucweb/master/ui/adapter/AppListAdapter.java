/*
 * Adapts a list of JunkItem entries to ListItemView rows, each showing the package name, the icon,
 * the pinned state as a check mark, and a subtitle with the formatted size. The subtitle is chosen
 * by statusText from the item's status, and the same static method can be called without an
 * adapter instance.
 */
package com.ucweb.master.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.ui.view.ListItemView;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
    private List<JunkItem> apps;
    private Context context;

    public AppListAdapter(Context context, List<JunkItem> apps) {
        this.apps = apps;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        // A null list gives zero rows, so the list simply shows nothing.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps == null ? null : apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are removed.
        return position;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row this method built earlier for this adapter, so the cast to
        // ListItemView holds.
        ListItemView itemView = (ListItemView) convertView;
        if(itemView == null) {
            itemView = new ListItemView(context);
            // The checkbox takes no clicks or focus, so taps reach the row and the check only
            // mirrors isPinned.
            itemView.setCheckBoxClickable(false);
            itemView.setCheckBoxFocusable(false);
        }
        JunkItem app = apps.get(position);
        itemView.setTitle(app.getPackageName());
        itemView.setIconDrawable(app.getIcon());
        itemView.setChecked(app.isPinned());
        // Every row but the last gets a divider; with 3 items, positions 0 and 1 show it and
        // position 2 does not.
        itemView.setDividerEnable(position != getCount() - 1);
        
        // Any status but 1 to 4 leaves the subtitle as it was.
        String subTitle = statusText(context, app);
        if (subTitle != null) {
            itemView.setSubTitle(subTitle);
        }
        return itemView;
    }

    /**
     * Status 1 to 4 selects a subtitle string filled with the formatted size; any other status
     * gives null.
     */
    public static String statusText(Context context, JunkItem app) {
        // Status 1 uses installed_apk, 2 latest_apk, 3 old_apk and 4 not_installed_apk, each
        // filled with formatSize(size, true).
        switch(app.getStatus()) {
        case 1:
            return context.getString(R.string.installed_apk, FileSizeUtil.formatSize(app.getSize(), true));
        case 4:
            return context.getString(R.string.not_installed_apk, FileSizeUtil.formatSize(app.getSize(), true));
        case 3:
            return context.getString(R.string.old_apk, FileSizeUtil.formatSize(app.getSize(), true));
        case 2:
            return context.getString(R.string.latest_apk, FileSizeUtil.formatSize(app.getSize(), true));
            default:
            return null;
        }
    }
}
