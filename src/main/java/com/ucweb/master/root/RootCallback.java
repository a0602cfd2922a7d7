package com.ucweb.master.root;

/** Result of RootManager.requestRoot, on the main thread. */
public interface RootCallback {

    void onRootGained();

    /** Root was checked and not gained. */
    void onRootChecked(boolean granted);
}
