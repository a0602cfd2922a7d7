/*
 * Lists the top-level directories shown under a given root path. When the root is the storage root
 * and secondary storage exists, the two entries are the external and secondary storage paths.
 * Without secondary storage, the root switches to the external storage directory. Any other root,
 * including that switched one, is listed by its subdirectories.
 */
package com.ucweb.master.ui.view;

import android.os.Environment;

import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.clearmaster.task.StorageUtils2;
import com.ucweb.master.root2.StoragePaths;

import java.io.File;

final class StorageRoots {
	private String root;
	private File roots[];
	final FileMgrWidget owner;

	public StorageRoots(FileMgrWidget fileMgrWidget, String rootPath) {
		owner = fileMgrWidget;
		root = rootPath;
		if (root.equalsIgnoreCase(StoragePaths.getStorageRootPath())) {
			if (StorageUtils2.hasSecondaryStorage()) {
				roots = new File[2];
				roots[0] = new File(StoragePaths.getExternalStoragePath());
				StorageUtils2.hasSecondaryStorage();
				roots[1] = new File(StorageUtils2.getSecondaryStoragePath());
			} else {
				root = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		}

		if (roots == null) {
			roots = StorageUtils.listSubdirectories(root);
		}
	}

	public final boolean isRoot(String path) {
		return root.equals(path);
	}

	public final int getCount() {
		return roots != null ? roots.length : 0;
	}

	/**
	 * Matching ignores case; an unknown path or a null array gives -1.
	 */
	public final int indexOf(String path) {
		int index = -1;

		if (roots != null) {
			for (File root : roots) {
				index++;
				if (root.getAbsolutePath().equalsIgnoreCase(path)) {
					return index;
				}
			}
		}

		return -1;
	}

	public final String getPath(int index) {
		// Out-of-range indexes and a null array give null rather than throwing.
		return (roots != null && index >= 0 && index < roots.length) ? roots[index].getAbsolutePath() : null;
	}
}
