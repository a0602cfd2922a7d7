package com.ucweb.master.clearmaster.model;

public final class SizeRecord {
	
    private int count;
    private long bytes;
	
	/**
	 * @return The count value.
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count The count to set.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @return The bytes.
	 */
	public long getBytes() {
		return bytes;
	}
	/**
	 * @param bytes The bytes to set.
	 */
	public void setBytes(long bytes) {
		this.bytes = bytes;
	}
}
