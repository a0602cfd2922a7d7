/*
 * Represents one directory entry in the file manager. It captures the name and absolute path once,
 * and asks FolderDao whether that path is already a recorded folder to set the initial checked
 * state. Equality and hashing both compare the path with one trailing slash removed, so the two
 * stay consistent with each other.
 */
package com.ucweb.master.ui.view;

import com.ucweb.master.database.FolderDao;

import java.io.File;

public final class FileItem {
	private String name = null;
	private String path = null;
	private boolean checked = false;

	public FileItem(File file) {
		name = file.getName();
		path = file.getAbsolutePath();
		checked = FolderDao.getInstance().containsFolder(path);
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof FileItem) {
			return (trimTrailingSlash(path).equals(((FileItem) obj).trimTrailingSlash(((FileItem) obj).path)));
		}
		return false;
	}

	@Override
	public final int hashCode() {
		String tmp = trimTrailingSlash(path);
		return (tmp != null) ? tmp.hashCode() : 0;
	}

	/**
	 * Removes at most one slash, so "/a/" becomes "/a" and "/a//" becomes "/a/".
	 */
	private static String trimTrailingSlash(String path) {
		if (path.endsWith("/")) {
			return path.substring(0, path.length() - 1);
		} else {
			return path;
		}
	}

	public final String getName() {
		return name;
	}

	public final String getPath() {
		return path;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isChecked() {
		return checked;
	}
}
