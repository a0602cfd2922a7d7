/*
 * Adapts a list of CacheItem groups to an ExpandableListView. Each group's children come from the
 * CacheItem itself, and recycled row views are reused. setGroups replaces the list and notifies
 * the view, and a null list shows as empty.
 */
package com.ucweb.master.fileclean.standard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.fileclean.zutil.standard.CacheGroupView;
import com.ucweb.master.fileclean.zutil.standard.CacheItem;
import com.ucweb.master.fileclean.zutil.standard.CacheItemView;

import java.util.List;

final class CacheListAdapter extends BaseExpandableListAdapter {
    /**
     * Null until setGroups is called. The caller's list is held by reference, so later changes to
     * it show up after the next notify.
     */
    private List<CacheItem> groups;
    private Context context = AppContext.getUiContext();
    /**
     * Child row height in pixels, read once when the adapter is created.
     */
    private int childHeight = (int) this.context.getResources().getDimension(R.dimen.child_item_height);

    public CacheListAdapter() {
    }

    public final void setGroups(List<CacheItem> data) {
        this.groups = data;
        notifyDataSetChanged();
    }

    public final int getGroupCount() {
        return this.groups == null ? 0 : this.groups.size();
    }

    public final int getChildrenCount(int groupPosition) {
        return this.groups == null ? 0 : this.groups.get(groupPosition).getChildCount();
    }

    public final Object getGroup(int groupPosition) {
        return this.groups == null ? Integer.valueOf(0) : this.groups.get(groupPosition);
    }

    public final Object getChild(int groupPosition, int childPosition) {
        return this.groups == null ? Integer.valueOf(0) : this.groups.get(groupPosition).getChild(childPosition);
    }

    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public final boolean hasStableIds() {
        return true;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; a new view is created only when convertView is
        // null.
        CacheGroupView result = (CacheGroupView) convertView;
        if (result == null) {
            result = new CacheGroupView(this.context);
        }
        result.setData((CacheItem) getGroup(groupPosition));
        result.setExpand(isExpanded);
        return result;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        CacheItemView result = (CacheItemView) convertView;
        if (result == null) {
            result = new CacheItemView(this.context);
            // Layout params are set only on new rows, since recycled rows already carry them.
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.childHeight));
        }
        result.setData((CacheItem) getChild(groupPosition, childPosition));
        // The divider is shown only on the last child: with 3 children, only position 2 shows it.
        result.setDividerVisible(childPosition == getChildrenCount(groupPosition) - 1);
        return result;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
