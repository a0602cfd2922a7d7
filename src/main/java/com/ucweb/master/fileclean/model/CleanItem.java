package com.ucweb.master.fileclean.model;

import android.util.SparseArray;

import com.ucweb.base.tracking.Listener;

import java.util.ArrayList;

/**
 * A row of the standard clean list and its sub-rows. Values by key: 1 title, 2 icon, 3 size,
 * 9 sub text, 10 flag (group: has a check box; item: shows it). Types: 0 app with files, 1 group,
 * 2 app, 3 file. A selected row is expanded. The root (no parent) holds the list: getItem and
 * getItemCount count the rows not hidden under a collapsed row, and its listener hears every
 * change below it (1 check, 2 expand).
 */
public class CleanItem {
    public int type;
    private final SparseArray<Object> values = new SparseArray<Object>();
    private CleanItem parent;
    private final ArrayList<CleanItem> children = new ArrayList<CleanItem>();
    private boolean checked;
    private boolean selected;
    private Listener<CleanItem, Object> listener;

    @SuppressWarnings("unchecked")
    public <T> T get(int key, T def) {
        Object value = values.get(key);
        return value != null ? (T) value : def;
    }

    public CleanItem put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public void setListener(Listener<CleanItem, Object> listener) {
        this.listener = listener;
    }

    public CleanItem getParent() {
        return parent;
    }

    public CleanItem getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public void addChild(CleanItem child) {
        child.parent = this;
        children.add(child);
    }

    public void removeChild(CleanItem child) {
        children.remove(child);
    }

    /** Removes every child at once; like removeChild, it leaves their parent as it was. */
    public void clearChildren() {
        children.clear();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isCollapsed() {
        return !selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyRoot(2);
    }

    /** The check box changed: all rows below follow, and a parent is checked when all its children are. */
    public void onSelectionChanged(boolean checked) {
        checkAll(checked);
        for (CleanItem p = parent; p != null && p.parent != null; p = p.parent) {
            boolean all = true;
            for (CleanItem sibling : p.children) {
                all &= sibling.checked;
            }
            p.checked = all;
        }
        notifyRoot(1);
    }

    private void checkAll(boolean checked) {
        this.checked = checked;
        for (CleanItem child : children) {
            child.checkAll(checked);
        }
    }

    private void notifyRoot(int event) {
        CleanItem root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        if (root.listener != null) {
            root.listener.onEvent(this, event, null);
        }
    }

    public CleanItem getItem(int position) {
        int[] left = {position};
        return find(left);
    }

    public int getItemCount() {
        int count = 0;
        for (CleanItem child : children) {
            count += 1 + (child.selected ? child.getItemCount() : 0);
        }
        return count;
    }

    private CleanItem find(int[] left) {
        for (CleanItem child : children) {
            if (left[0]-- == 0) {
                return child;
            }
            CleanItem found = child.selected ? child.find(left) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
