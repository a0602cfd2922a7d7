/*
 * Expandable-list adapter that shows ignored folder paths grouped by storage: group 0 for the
 * primary storage and, when secondary storage exists, group 1 for it. setItems swaps in both path
 * lists, recomputes the storage roots through refreshRoots and redraws. Each child row is a
 * single-line TextView showing its path with the storage root removed. The group count and root
 * prefixes are cached from the last refreshRoots call, made in the constructor and in every
 * setItems, so a storage change shows up only on the next setItems.
 */
package com.ucweb.master.ui.page;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.StorageUtils2;
import com.ucweb.master.fileclean.zutil.advanced.FileGroupView;
import com.ucweb.master.root2.StoragePaths;
import com.ucweb.ui.layout.DensityUtils;

import java.util.List;

final class FolderIgnoreListAdapter extends BaseExpandableListAdapter {
    final FolderIgnoreListPage page;
    private List<String> firstGroup;
    private List<String> secondGroup;
    private String rootPath;
    private String secondRootPath;
    /**
     * Cached result of the last refreshRoots call. It decides between one group and two.
     */
    private boolean hasSecondRoot;

    public FolderIgnoreListAdapter(final FolderIgnoreListPage page) {
        super();
        rootPath = "";
        secondRootPath = "";
        hasSecondRoot = false;

        this.page = page;
        refreshRoots();
    }

    @Override
    public final int getGroupCount() {
        return hasSecondRoot ? 2 : 1;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Requires setItems to have supplied the lists. Every position other than 0 reads the
        // second list.
        List<String> items = null;
        if (groupPosition == 0) {
            items = this.firstGroup;
        } else {
            items = this.secondGroup;
        }
        return items.size();
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        return (groupPosition == 0) ? this.firstGroup : this.secondGroup;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        List<String> items = null;
        if (groupPosition == 0) {
            items = this.firstGroup;
        } else {
            items = this.secondGroup;
        }
        return items.get(childPosition);
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getGroupView(final int groupPosition,
            final boolean isExpanded, View convertView, final ViewGroup parent) {
        FileGroupView groupView = (FileGroupView) convertView;
        if (groupView == null) {
            groupView = new FileGroupView(this.page.getContext());
        }
        String title = null;
        if (groupPosition == 0) {
            title = this.page.getResources().getString(
                    R.string.folder_white_list_sdcard1);
        } else {
            title = this.page.getResources().getString(
                    R.string.folder_white_list_sdcard2);
        }
        groupView.setData(title, -1L, isExpanded);
        return groupView;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, View convertView, final ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(this.page.getContext());
        }
        // Padding, text size and colour are reapplied on every bind, recycled views included.
        final int horizontal = Math.round(DensityUtils.toPixels(18.0f));
        final int vertical = Math.round(DensityUtils.toPixels(15.0f));
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        final int PropertyTextSize = this.page.getResources()
                .getDimensionPixelSize(R.dimen.folder_ignore_list_text_size);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, PropertyTextSize);
        textView.setTextColor(this.page.getResources().getColor(
                R.color.primary_textcolor));
        textView.setSingleLine();
        // The path is read through getGroup, so the same position rule applies as in getChild.
        String path = (String) ((List<?>) this.getGroup(groupPosition))
                .get(childPosition);
        if (groupPosition == 0) {
            // replace removes every occurrence of the root, not only the leading one. For example,
            // with root /storage/sdcard0 the path /storage/sdcard0/DCIM is shown as /DCIM.
            path = path.replace(rootPath, "");
        } else if (1 == groupPosition) {
            path = path.replace(secondRootPath, "");
        }
        textView.setText((CharSequence) path);
        return textView;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition,
            final int childPosition) {
        return true;
    }

    public final void setItems(final List<String> group1, final List<String> group2) {
        this.firstGroup = group1;
        this.secondGroup = group2;
        refreshRoots();
        notifyDataSetChanged();
    }

    private void refreshRoots() {
        // Without mounted storage, both roots are cleared and only one group is reported.
        if (!StorageUtils2.isStorageMounted()) {
            secondRootPath = "";
            rootPath = "";
            hasSecondRoot = false;
        } else {
            hasSecondRoot = StorageUtils2.hasSecondaryStorage();
            rootPath = StoragePaths.getPrimaryPath();
            if (hasSecondRoot) {
                StorageUtils2.hasSecondaryStorage();
                // secondRootPath is updated only while secondary storage is present. Otherwise it
                // keeps its earlier value, which goes unused because group 1 is then not shown.
                secondRootPath = StorageUtils2.getSecondaryStoragePath();
            }
        }
    }
}
