/*
 * Plain holder pairing an icon and a title with a click listener; every field is set and read
 * through its own accessor.
 */
package com.ucweb.master.clearmaster.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Holds an icon, a title and a click listener.
 *
 */
public final class ItemHolder {
    
    private Drawable icon = null;
    private String title = null;
    /**
     * Stays null until setClickListener is called.
     */
    private View.OnClickListener clickListener;
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
}
