/*
 * Keeps check state consistent in a tree. setChecked pushes a new state down to all descendants,
 * then up to the parent. The parent becomes checked only when every sibling is checked, and
 * becomes unchecked as soon as one child is. Each node whose state changes notifies its own
 * listener with event code 1.
 */
package com.ucweb.master.fileclean.zutil.standard;

import com.ucweb.base.tracking.Listener;

import java.util.ArrayList;

/**
 * Defines a tree node.
 *
 * @param <T> The type of the node.
 */
public abstract class TreeNode<T extends TreeNode<T>> {
	
	/**
	 * Created lazily by ensureChildren on the first getChild, addChild or removeChild call, so it
	 * can still be null.
	 */
	protected ArrayList<T> children;	
	private boolean checked;
	
	protected Listener<TreeNode<T>, Object> listener;
	protected TreeNode<T> parent;
	
	public final void setParent(TreeNode<T> parent) {
		this.parent = parent;
	}
	
	public final void setListener(Listener<TreeNode<T>, Object> listener) {
		this.listener = listener;
	}
	
	public final TreeNode<T> getParent() {
		return parent;
	}
	
	public final ArrayList<T> getChildren() {
		return children;
	}
	
	public final ArrayList<T> getCheckedChildren() {
		// A checked node returns its live children list rather than a copy; otherwise a new list
		// holding only the checked children is built.
		if (checked) {
			return children;
		} else {
			ArrayList<T> list = new ArrayList<T>();
    		for (T child : children) {
    			if (((TreeNode<T>) child).checked) {
    				list.add(child);
    			}
    		}
    		return list;
		}
	}
	
	public final boolean isChecked() {
		return checked;
	}
	
	public final void setChecked(boolean checked) {
		updateChecked(checked, true);
	}
	
	private void updateChecked(boolean checked, boolean recursivelly) {
		if (this.checked != checked) {
			this.checked = checked;
			
			// Update the children.
			if (recursivelly && children != null) {
	    		for (T child : children) {
	    			((TreeNode<T>) child).updateChecked(checked, true);
	    		}
			}
	    	
	    	// Update the parent: it is checked only when all its children are.
	    	if (parent != null && checked != parent.checked) {
	    		// For example, checking the last unchecked child of three finds all three checked
	    		// and checks the parent. Unchecking any child unchecks a checked parent without
	    		// scanning the siblings.
	    		boolean allChecked = checked;
	    		if (checked) {
		    		for (T item : parent.children) {
		    			if (!((TreeNode<T>) item).checked) {
		    				allChecked = false;
		    				break;
		    			}
		    		}
	    		}
	    		// recursivelly is false here, so the parent does not push the value back down to
	    		// its children, but it can still pass the change upward to its own parent.
	    		parent.updateChecked(allChecked, false);
	    	}
	    	
	    	if (null != listener) {
				listener.onEvent(this, 1, null);
			}
		}
	}
	
	public final int getChildCount() {
		return children != null ? children.size() : 0;
	}
	
	public final T getChild(int position) {
		return ensureChildren().get(position);
	}
	
	public final void addChild(T child) {
		// Inserting at index size appends the child to the end of the list.
		ensureChildren().add(ensureChildren().size(), child);
	}
	
	public final void removeChild(T child) {
		int position = ensureChildren().indexOf(child);
		if (position >= 0) {
			ArrayList<T> list = children;
			for (int i = position; i >= position; --i) {
				list.remove(i);
			}
		}
	}
	
	public final void clearChildren() {
		if (children != null) {
			children.clear();
		}
	}
	
	/**
	 * Get children and ensure the list is not null.
	 */
	private ArrayList<T> ensureChildren() {
		if (children == null) {
			children = new ArrayList<T>();
		}
		return children;
	}
}
