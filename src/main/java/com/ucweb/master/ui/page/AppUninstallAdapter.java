/*
 * Expandable-list adapter with two fixed groups over AppUninstallPage's lists: group 0 shows
 * page.userApps and group 1 shows page.systemApps, each child being a JunkItem. Group headers are
 * AppUninstallGroupView rows titled with their list's size. Child rows are ListItemView rows
 * showing icon, name, formatted size and a checkbox. The lists, the expanded state from
 * page.listView and the dimSecondary flag are all read at bind time, so changes show only once the
 * list rebinds its rows.
 */
package com.ucweb.master.ui.page;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.ui.view.ListItemView;

import java.util.List;

public final class AppUninstallAdapter extends BaseExpandableListAdapter {
    final AppUninstallPage page;

    public AppUninstallAdapter(final AppUninstallPage page) {
        super();
        this.dimSecondary = false;
        this.page = page;
    }

    /**
     * When true, selected items keep the primary text colour instead of switching to the secondary
     * one.
     */
    boolean dimSecondary = false;

    public final void setDimSecondary(final boolean dimSecondary) {
        this.dimSecondary = dimSecondary;
    }

    @Override
    public final int getGroupCount() {
        return 2;
    }

    @Override
    public final int getChildrenCount(final int groupPostion) {
        // Any position other than 1 maps to the user list, the same rule getChild uses.
        return (groupPostion == 1) ? this.page.systemApps.size()
                : this.page.userApps.size();
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        // Groups carry no data object, and headers are built from the position alone.
        return null;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        List<JunkItem> list;
        if (groupPosition == 1) {
            list = this.page.systemApps;
        } else {
            list = this.page.userApps;
        }
        // An out-of-range position gives null instead of throwing.
        if (childPosition >= 0 && childPosition < list.size()) {
            return list.get(childPosition);
        }
        return null;
    }

    @Override
    public final long getGroupId(final int groupPostion) {
        return groupPostion;
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        // Ids are bare positions, so they repeat across groups and shift when a list changes. This
        // matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(final int groupPosition,
            final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A recycled header is reused when given, and a new one is built only when convertView is
        // null.
        AppUninstallGroupView groupView = (AppUninstallGroupView) convertView;
        if (groupView == null) {
            groupView = new AppUninstallGroupView(this.page,
                    this.page.getContext());
        }
        final Resources res = this.page.getResources();
        if (groupPosition == 1) {
            String title = res
                    .getString(R.string.app_uninstall_systemapp);
            // The count is appended only for a non-empty list. With 3 system apps the header reads
            // the title followed by "(3)", and an empty list shows the bare title.
            if (!this.page.systemApps.isEmpty()) {
                title = String.valueOf(title) + "("
                        + this.page.systemApps.size() + ")";
            }
            groupView.setTitle(title);
        } else if (groupPosition == 0) {
            String title = res.getString(R.string.app_uninstall_userapp);
            if (!this.page.userApps.isEmpty()) {
                title = String.valueOf(title) + "(" + this.page.userApps.size()
                        + ")";
            }
            groupView.setTitle(title);
        }
        // The arrow follows page.listView's own expanded state, not the isExpanded argument:
        // rank_indicator_up when expanded, right_indicator otherwise.
        boolean isGroupExpanded = this.page.listView
                .isGroupExpanded(groupPosition);
        final Drawable drawable = res
                .getDrawable(isGroupExpanded ? R.drawable.rank_indicator_up
                        : R.drawable.right_indicator);
        groupView.setIndicator(drawable);

        return groupView;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, View convertView, final ViewGroup parent) {
        ListItemView listItemView = (ListItemView) convertView;
        if (listItemView == null) {
            listItemView = new ListItemView(this.page.getContext());
            listItemView.setCheckBoxFocusable(false);
        }
        JunkItem item = (JunkItem) this.getChild(groupPosition, childPosition);
        int textColorId = R.color.primary_textcolor;
        // Example: with dimSecondary false, a selected item is drawn in secondary_textcolor. With
        // dimSecondary true, every item uses primary_textcolor.
        if (!this.dimSecondary && item.isSelected()) {
            textColorId = R.color.secondary_textcolor;
        }
        listItemView.setTitleColor(listItemView.getResources().getColor(
                textColorId));
        listItemView.setIconDrawable(item.getIcon());
        listItemView.setTitle(item.getPackageName());
        listItemView
                .setSubTitle(FileSizeUtil.formatSize(item.getSize(), true));
        // The checkbox only mirrors item.isPinned and takes no clicks itself. Its state is set on
        // every bind because a recycled row still carries the previous item's state.
        listItemView.setCheckBoxClickable(false);
        listItemView.setChecked(item.isPinned());
        listItemView.setDividerEnable(true);
        return listItemView;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition,
            final int childPosition) {
        return true;
    }
}
