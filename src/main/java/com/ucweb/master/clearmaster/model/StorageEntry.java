package com.ucweb.master.clearmaster.model;

/**
 * Represents a storage entry.
 *
 */
public final class StorageEntry {
    
    private String name;
    private String path;
    private byte[] data;
    private long size;
    private int count;
    private long lastModified;
    
    public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
     * @return The name.
     */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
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

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return The size.
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size The size to set.
	 */
	public void setSize(long size) {
		this.size = size;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
