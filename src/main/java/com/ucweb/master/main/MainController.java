package com.ucweb.master.main;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;

/**
 * The navigation the newer pages call, over the page set: go back, open page N with params.
 */
public final class MainController {

    private MainController() {
    }

    static PageScenePages pages() {
        return InstanceRegistry.getOrCreate(PageScenePages.class);
    }

    public void goBack() {
        pages().pop();
    }

    /** Opens page id over the current one; from is the feature that asks. */
    public void openPage(Object from, int id) {
        openPage(from, id, null);
    }

    public void openPage(Object from, int id, PooledMap params) {
        pages().enqueuePush(null, InstanceRegistry.getOrCreate(MainScene.class), id, params);
    }
}
