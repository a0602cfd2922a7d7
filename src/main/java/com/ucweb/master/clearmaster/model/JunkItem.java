package com.ucweb.master.clearmaster.model;

import android.graphics.drawable.Drawable;

/**
 * Describe a junk item in the system.
 *
 */
public final class JunkItem {
	
    private String packageName;
    private String label;
    private String path;
    private String dataPath;
    private long size;
    private Drawable icon;
    private String summary;
    private boolean pinned;
    private long lastUsed;
    private long priority;
    private long lastLaunch;
    private boolean selected;
    private String filePath;
    private String note = "";
    private String tag = "";
    private byte[] thumbnail;
    
    private int status = 0;

    public long getLastLaunch() {
		return lastLaunch;
	}

	public void setLastLaunch(long lastLaunch) {
		this.lastLaunch = lastLaunch;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
	
	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public boolean isSelected() {
	    return selected;
	}
	
	public void setSelected(boolean selected) {
	    this.selected = selected;
	}
	

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}


	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return The packageName.
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
     * @param packageName The packageName to set.
     */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @return The label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label The label to set.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return The path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path The path to set.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return The junk size.
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size The junk size to set.
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return The drawable icon.
	 */
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * @param icon The drawable icon to set.
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * @return The summary.
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary The summary to set.
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public long getLastUsed() {
		return lastUsed;
	}

	public void setLastUsed(long lastUsage) {
		this.lastUsed = lastUsage;
	}

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
