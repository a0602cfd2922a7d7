package com.ucweb.master.clearmaster.model;

/**
 *	系统垃圾清理规则.
 *
 */
public final class CleanRule {
	
    private String packages;
    private String title = "";
    private String description = "";
    private String fileName = "";
	
	  
	/**
	 * @return The packages.
	 */
	public String getPackages() {
		return packages;
	}
	/**
	 * @param packages The packages to set.
	 */
	public void setPackages(String packages) {
		this.packages = packages;
	}
	/**
	 * @return The title.
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return The description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return The fileName.
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
