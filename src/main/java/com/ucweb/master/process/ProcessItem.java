/*
 * Carries a scanned process with the user's selection flag and an importance level taken from the
 * app database.
 */
package com.ucweb.master.process;

import com.ucweb.master.process.scan.RunningAppInfo;

public class ProcessItem extends RunningAppInfo {
    
    public int importance = -1;
    public boolean selected;
    
    public ProcessItem() {
    }
    
    public ProcessItem(String packageName) {
        this.packageName = packageName;
    }
  
    /**
     * Only the value -1 forces the item selected; any other level leaves the selection as it was.
     */
    public final void setImportance(int new_level) {
        importance = new_level;
        if (importance != -1) {
            return;
        }
        selected = true;
        return;
    }
    
    public final void setSelected(boolean changed) {
    	this.selected = changed;
    }
    
    public final boolean isSelected() {
        return this.selected;
    }

    /** The selection flag, under the name its callers read it by. */
    public final boolean queryApplicationInfo() {
        return this.selected;
    }

    public final String getTitle() {
        return getLabel();
    }
  
    /**
     * True only for level 16; -1 and every other level count as not important.
     */
    public final boolean isImportant() {
        if (importance != -1 && importance == 16) {
            return true;
        }
        return false;
    }
}
