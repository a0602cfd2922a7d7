/*
 * Backs the memory boost's list of running apps. setApps copies the given entries into the
 * adapter's own list and redraws, and getView binds each entry to a reused or new
 * RunningAppItemView row.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.process.scan.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

/** The memory boost's list of running apps, one RunningAppItemView a row; null clears it. */
public class RunningAppAdapter extends BaseAdapter {
    private final Context context;
    private final List<RunningAppInfo> apps = new ArrayList<RunningAppInfo>();

    public RunningAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setApps runs again.
     */
    public final void setApps(List<? extends RunningAppInfo> list) {
        apps.clear();
        if (list != null) {
            apps.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it does not follow an app once setApps changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is already a RunningAppItemView; any other view is
        // replaced by a new row.
        RunningAppItemView view = convertView instanceof RunningAppItemView
                ? (RunningAppItemView) convertView : new RunningAppItemView(context);
        view.bind(apps.get(position));
        return view;
    }
}
