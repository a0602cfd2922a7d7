package com.ucweb.master.main;

import android.view.View;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.master.screenlockboost.LockBoostGuidePage;
import com.ucweb.master.screenlockboost.LockCleanManager;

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

    /** Hands event id and its params to the page on top (the lock boost guide takes them). */
    public void sendEvent(Object from, int id, PooledMap params) {
        View page = InstanceRegistry.getOrCreate(BackKeyLayout.class).getCurrentView();
        if (page instanceof LockBoostGuidePage) {
            ((LockBoostGuidePage) page).onEvent(false, params);
        }
    }

    /** The feature is turned on (lock clean: its pref). */
    public void attach(Object feature) {
        Preferences.putBoolean("lock_clean", "lock_clean_enable", true);
    }

    /** The feature runs as its pref says (lock clean: cleans at each screen lock). */
    public void activate(Object feature) {
        InstanceRegistry.getOrCreate(LockCleanManager.class).update();
    }

    /** Goes back a page and hands params, as its result, to the page now shown (its onLoad). */
    public void returnResult(PooledMap params) {
        pages().pop(params);
    }
}
