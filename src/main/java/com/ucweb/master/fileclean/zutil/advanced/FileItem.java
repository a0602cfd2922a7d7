/*
 * A file entry with a type code, name, path, size and optional APK info; its checked flag notifies
 * a single listener when it changes.
 */
package com.ucweb.master.fileclean.zutil.advanced;

import com.ucweb.base.tracking.Listener;
import com.ucweb.master.root2.ApkInfo;

public final class FileItem {
	public int		type = 0;
	public String	name;
	public String	path;
	public long		size;
	
	public ApkInfo	info;
	
	boolean checked;
	
	private Listener<FileItem, Object> listener;
	
	public FileItem(String name) {
		this.name = name;
	}
	
	public void setListener(Listener<FileItem, Object> listener) {
		this.listener = listener;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		// Only a real change fires the listener, with event code 1 and no payload, so repeated
		// calls with the same value are silent.
		if (this.checked != checked) {
			this.checked = checked;
			
			if (null != listener) {
				listener.onEvent(this, 1, null);
			}
		}
	}
}
