/*
 * List adapter that shows the children of one current node of a TreeDataProvider. Clicking a
 * non-leaf child descends into it, and navigateTo climbs back toward the root. Each level change
 * updates the breadcrumb path and re-binds the tree view's list. It then reports the change to the
 * provider with the scroll position. Item data, enablement and views all come from the provider
 * for the current node.
 */
package com.ucweb.master.ui.view;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.regex.Pattern;

import com.ucweb.master.clearmaster.task.StorageUtils2;

final class TreeListAdapter extends SafeBaseAdapter {
	
	public TreeListAdapter(UcTreeListView tableListView, TreeDataProvider provider, Object currentTag) {
        treeView = tableListView;
        // A null provider throws; treeView has already been assigned by then.
        if (provider == null) {
            throw new RuntimeException("TreeListAdapter must not null");
        } else {
            currentNode = currentTag;
            this.provider = provider;
        }
    }
	

	/**
	 * Walks up one parent per non-empty segment left after removing the root path and then path
	 * from the current path. Example: current /root/a/b, root /root, path /a leaves /b, so one
	 * step up. path is matched literally.
	 */
	public final void navigateTo(String path) {
        String[] segments = provider.getPath(currentNode).replace(provider.getPath(treeView.dataTag), "").replaceFirst(Pattern.quote(path), "").split("/");
        
        // Empty segments, such as the one before a leading slash, cause no step; only named
        // segments move up one parent each.
        if (segments.length > 0) {
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].length() == 0) {
                    continue;
                }
                Object previousNode = currentNode;
                currentNode = provider.getParent(currentNode);

                notifySelectedPath();
                // The scroll position is read before onPathChanged so the provider receives the
                // first visible position and offset.
                treeView.getScrollPosition();
                // Setting the adapter again makes the list re-query the counts and views for the
                // new current node.
                treeView.listView.setAdapter(treeView.adapter);
                provider.onPathChanged(previousNode, currentNode, treeView.firstVisiblePosition, treeView.firstVisibleOffset);
            }
        }
    }

    public final void notifySelectedPath() {
        final String rootPath = provider.getPath(treeView.dataTag);
        // Every occurrence of the root path is removed, leaving the part below the root, for
        // example /a/b under root /sdcard.
        String relativePath = provider.getPath(currentNode).replace(rootPath, "");
        String secondary = rootPath;
        
        // With secondary storage present, the primary external directory is labelled SDCard1 and
        // the secondary path SDCard2. Any other root keeps its full path as the label. Comparisons
        // ignore case.
        if (StorageUtils2.hasSecondaryStorage()) {
            if (rootPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                secondary = "SDCard1";
            } else if (rootPath.equalsIgnoreCase(StorageUtils2.getSecondaryStoragePath())) {
                secondary = "SDCard2";
            }
        } else if (rootPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            secondary = "SDCard1";
        }
        
        treeView.levelCrumbs.setPath(relativePath, secondary);
    }

    // opens the clicked child if it is not a leaf, otherwise forwards the click
    final void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-leaf child becomes the new current node, so the list now shows its children; a
        // leaf click is forwarded instead.
        if (!provider.isLeaf(currentNode, position)) {
            selectedPosition = position;
            Object previousNode = currentNode;
            currentNode = provider.getChild(currentNode, selectedPosition);
            notifySelectedPath();
            treeView.getScrollPosition();
            treeView.listView.setAdapter(treeView.adapter);
            provider.onPathChanged(previousNode, currentNode, treeView.firstVisiblePosition, treeView.firstVisibleOffset);
        } else if (treeView.onItemClickListener != null) {
            treeView.onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public final int getCount() {
        return provider.getChildCount(currentNode);
    }

    @Override
    public final Object getItem(int position) {
    	return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

	@Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        return provider.getView(currentNode, position, convertView);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return provider.allItemsEnabled();
    }

    @Override
    public final boolean isEnabled(int position) {
        return provider.isItemEnabled(position);
    }

    TreeDataProvider provider = null;
    Object currentNode = null;
    boolean atRoot = true;
    int selectedPosition = 0;
    final UcTreeListView treeView;
}
