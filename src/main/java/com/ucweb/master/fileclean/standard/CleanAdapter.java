package com.ucweb.master.fileclean.standard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.fileclean.model.CleanItem;
import com.ucweb.master.fileclean.utils.view.AppView;
import com.ucweb.master.fileclean.utils.view.GroupView;
import com.ucweb.master.fileclean.utils.view.ItemView;

/**
 * The rows of a CleanModel list: groups (type 1) in a GroupView, apps (types 0 and 2) in an
 * AppView, files (type 3) in an ItemView. Check box changes go to the view's itemSelectListener.
 */
final class CleanAdapter extends BaseAdapter {
    private final StandardCleanView owner;
    private CleanItem items;

    CleanAdapter(StandardCleanView owner) {
        this.owner = owner;
    }

    /** Null empties the list. */
    public void setItems(CleanItem items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return items.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType(items.getItem(position));
    }

    /** View type of a row: 0 for a group (type 1), 2 for a file (type 3), 1 for an app. */
    private static int viewType(CleanItem item) {
        int type = item.type;
        return type == 1 ? 0 : type == 3 ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CleanItem item = items.getItem(position);
        switch (viewType(item)) {
            case 0: {
                GroupView view = convertView != null ? (GroupView) convertView : new GroupView(parent.getContext());
                view.getActionHandler().setListener(owner.itemSelectListener);
                view.bind(item);
                return view;
            }
            case 1: {
                AppView view = convertView != null ? (AppView) convertView : new AppView(parent.getContext());
                view.getActionHandler().setListener(owner.itemSelectListener);
                view.bind(item);
                return view;
            }
            default: {
                ItemView view = convertView != null ? (ItemView) convertView : new ItemView(parent.getContext());
                view.getActionHandler().setListener(owner.itemSelectListener);
                view.bind(item);
                return view;
            }
        }
    }
}
