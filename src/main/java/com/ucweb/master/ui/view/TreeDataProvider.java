package com.ucweb.master.ui.view;

import android.database.DataSetObservable;
import android.view.View;

/**
 * Supplies children, parents, paths and row views for TreeListAdapter; nodes are opaque objects.
 */
public abstract class TreeDataProvider {
	public TreeDataProvider() {
        mObservable = new DataSetObservable();
    }

    public abstract int getChildCount(Object obj);

    public abstract View getView(Object obj, int i, View paramView);

    public abstract Object getChild(Object obj, int i);

    public boolean allItemsEnabled() {
        return true;
    }

    public boolean isItemEnabled(int i) {
        return true;
    }

    /**
     * Called after navigation with the previous node, the new node and the list's first visible
     * position and offset.
     */
    public abstract void onPathChanged(Object obj, Object obj1, int i, int j);

    public abstract Object getParent(Object obj1);

    public abstract String getPath(Object obj);

    public abstract boolean isLeaf(Object obj, int i);

    private final DataSetObservable mObservable;
}
