/*
 * Abstract source for a tree shown one level at a time. Nodes are plain Objects. Each parent
 * exposes children by position, a parent link and a path string, and each position can be tested
 * for being a leaf. Subclasses are told through onPathChanged when the displayed node changes. All
 * items are enabled unless overridden.
 */
package com.ucweb.master.ui.view;

import android.database.DataSetObservable;
import android.view.View;

public abstract class TreeDataProvider {
	public TreeDataProvider() {
        mObservable = new DataSetObservable();
    }

    public abstract int getChildCount(Object parent);

    public abstract View getView(Object parent, int position, View convertView);

    public abstract Object getChild(Object parent, int position);

    public boolean allItemsEnabled() {
        return true;
    }

    public boolean isItemEnabled(int position) {
        return true;
    }

    /**
     * Receives the node left, the node entered, and the list's first visible position and pixel
     * offset captured before the switch.
     */
    public abstract void onPathChanged(Object previousNode, Object newNode, int position, int offset);

    public abstract Object getParent(Object node);

    public abstract String getPath(Object node);

    public abstract boolean isLeaf(Object parent, int position);

    private final DataSetObservable mObservable;
}
