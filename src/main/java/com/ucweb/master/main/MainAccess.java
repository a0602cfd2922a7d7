package com.ucweb.master.main;

import android.app.Activity;

import com.ucweb.base.lifecycle.InstanceRegistry;

/**
 * Back from a page's own back button: on the only page left, it leaves the app, as Back does.
 */
public final class MainAccess {

    private MainAccess() {
    }

    /** True when Back was taken here; otherwise the caller goes back a page. */
    public boolean handleBack() {
        BackKeyLayout layout = InstanceRegistry.getOrCreate(BackKeyLayout.class);
        if (layout.getDepth() == 1) {
            ((Activity) layout.getContext()).finish();
            return true;
        }
        return false;
    }

    /** Leaves the app from a page opened from the desktop (a box's add button). */
    public void exit() {
        ((Activity) InstanceRegistry.getOrCreate(BackKeyLayout.class).getContext()).finish();
    }
}
