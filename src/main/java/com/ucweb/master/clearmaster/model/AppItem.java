/*
 * Plain data holder for one application: package name, display name, icon and a checked flag, each
 * read and written through its own getter and setter.
 */
package com.ucweb.master.clearmaster.model;

import android.graphics.drawable.Drawable;

/**
 * Represents a application.
 *
 */
public final class AppItem {
    
    private String packageName;
    private String appName;
    private Drawable icon;
    /**
     * Selection state of the item; false until setChecked is called.
     */
    private boolean checked;
    
    public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
