/*
 * Keeps a list of FileItem entries and a running total of their sizes; addItem, removeItem and
 * clear update the total along with the list.
 */
package com.ucweb.master.fileclean.zutil.advanced;

import java.util.ArrayList;

public final class FileGroup {

	private ArrayList<FileItem> items;
	
	public long totalSize;
	
	public String title;
	
	public FileGroup() {
		items = new ArrayList<FileItem>();
	}
	
	public void addItem(FileItem item) {
		items.add(item);
		totalSize += item.size;
	}
	
	public void removeItem(FileItem item) {
		items.remove(item);
		totalSize -= item.size;
	}
	
	public FileItem getItem(int position) {
		// Any index outside 0..size-1 returns null instead of throwing; for example, position 3 in
		// a three-item group gives null.
		return (position >= 0 && position <= items.size() - 1) ? items.get(position) : null;
	}
	
	public ArrayList<FileItem> getItems() {
		return items;
	}
	
	public int getItemCount() {
		return items.size();
	}
	
	public void clear() {
		items.clear();
		totalSize = 0;
	}
}
