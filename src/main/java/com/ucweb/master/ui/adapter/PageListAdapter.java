/*
 * Shows a fixed list of AppManageEntry objects, passed in at construction, as RankItemView rows,
 * reusing a recycled row when one is given. Each position's entry is handed to bindPage, which
 * picks the row's label and icon.
 */
package com.ucweb.master.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.ui.page.AppManageEntry;

import java.util.List;

/**
 * @brief 排行方式列表
 */
public final class PageListAdapter extends BaseAdapter {
    
    private Context context;
    private List<AppManageEntry> pages;
    
    public PageListAdapter(Context context, List<AppManageEntry> pages) {
        this.pages = pages;
        this.context = context;
    }
    
    @Override
    public final int getCount() {
        // pages must be non-null: unlike the setter-based adapters, this one has no null fallback.
        return pages.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return pages.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RankItemView v = (RankItemView) convertView;

        if (v == null) {
            v = new RankItemView(context);
        }
        
        v.bindPage(pages.get(position));
        return v;
    }
}
