package com.ucweb.master.share.facebook;

/**
 * Told when the share went through (the web sharer moved on to its home page).
 */
public interface ShareListener {
    void onShared();
}
