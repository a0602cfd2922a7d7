/*
 * Adapts the file manager widget's directory navigation to the tree interface. Each query about a
 * node first makes the widget navigate to that node's path, then reads child paths from
 * widget.navigator and wraps each one as a FileItem. Path changes update the widget's current
 * directory and root flag, and they save and restore per-directory scroll positions. Row views are
 * FileItemView2 instances, reused through convertView.
 */
package com.ucweb.master.ui.view;

import android.view.View;

public final class FileMgrAdapter extends TreeDataProvider {
	final FileMgrWidget widget;

	public FileMgrAdapter(FileMgrWidget fileMgrWidget) {
		widget = fileMgrWidget;
	}

	@Override
	public final int getChildCount(Object parent) {		
		int count = 0;
		if (parent != null) {
			String path = ((FileItem) parent).getPath();
			// navigateTo runs before each count, so the navigator's contents belong to the parent
			// just asked about, even when earlier calls moved it elsewhere.
			widget.navigateTo(path);
			count = widget.navigator.getCount();
		}
		return count;
	}

	@Override
	public final Object getChild(Object parent, int position) {
		FileItem file = null;

		if (parent != null) {
			String path = ((FileItem) parent).getPath();
			widget.navigateTo(path);
			String newPath = widget.navigator.getPath(position);
			file = FileMgrWidget.createFileNode(newPath);
		}

		return file;
	}

	@Override
	public final void onPathChanged(Object parent, Object newData, int scrollLeft, int scrollTop) {
		widget.currentDir = (FileItem) newData;
		widget.updateNotRoot();
		final String source = ((FileItem) parent).getPath();
		// The offsets of the directory being left are stored under its path before the new
		// directory's saved offsets, if any, are applied.
		widget.saveScrollPosition(source, scrollLeft, scrollTop);
		if (widget.currentDir != null) {
			ScrollState state = widget.scrollStates.get(widget.currentDir.getPath());
			if (state != null) {
				widget.treeListView.setScrollPosition(state.scrollX, state.scrollY);
			}
		}
	}

	@Override
	public final String getPath(Object data) {
		String path = ((FileItem) data).getPath();
		return path == null ? "" : path;
	}

	@Override
	public final Object getParent(Object data) {
		FileItem ret = (FileItem) data;
		// For "/sdcard/DCIM" the parent is "/sdcard", for "/sdcard" it is "/", "/" maps to itself,
		// and a path with no slash has no parent.
		int index = ret.getPath().lastIndexOf("/");
		if (index > 0) {
			ret = FileMgrWidget.createFileNode(ret.getPath().substring(0, index));
		} else if (index == 0) {
			ret = FileMgrWidget.createFileNode("/");
		} else {
			ret = null;
		}

		return ret;
	}

	@Override
	public final boolean isLeaf(Object parent, int position) {
		return getChild(parent, position) == null;
	}

	@Override
	public final boolean allItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isItemEnabled(int position) {
		// The on-screen child is found by subtracting the first visible position; rows that are
		// scrolled off screen count as enabled.
		FileItemView2 childAt = (FileItemView2) (widget.treeListView.getListView().getChildAt(
				position - widget.treeListView.getListView().getFirstVisiblePosition()));
		if (childAt != null) {
			return childAt.isEnabled();
		} else {
			return true;
		}
	}

	@Override
	public final View getView(Object parent, int position, View convertView) {
		FileItemView2 view = (FileItemView2) convertView;

		if (view == null) {
			view = new FileItemView2(widget, widget.getContext());
		}

		// A reused view is re-enabled before binding, so its state from a previous row does not
		// carry over.
		view.setEnabled(true);

		Object data = getChild(parent, position);
		view.bind((FileItem) data);

		return view;
	}

}
