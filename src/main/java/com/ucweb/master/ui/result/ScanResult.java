package com.ucweb.master.ui.result;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ucweb.base.AppContext;

/** A shortcut request for the home screen, sent once it has its icon. */
public class ScanResult {
    private Intent request;

    public ScanResult(Intent request) {
        this.request = request;
    }

    /** True until the request is sent. */
    public boolean isValid() {
        return request != null;
    }

    public void setIcon(Bitmap icon) {
        request.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        AppContext.getContext().sendBroadcast(request);
        request = null;
    }
}
