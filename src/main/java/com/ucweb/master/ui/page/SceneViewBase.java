/*
 * Gives every SceneView callback an empty default, so pages extend this FrameLayout and override
 * only the hooks they use. It also adds empty onPause and onScrollChanged hooks.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.widget.FrameLayout;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.ui.view.scene.SceneView;

public abstract class SceneViewBase extends FrameLayout implements SceneView {
    /**
     * ProcessWhiteListPage overrides only onLoad and onEnter and relies on these empty defaults
     * for the rest.
     */
    @Override
    public void onLoad(PooledMap params) {}
    @Override
    public void onEnter() {
    }
    @Override
    public void onExit() {
    }

    @Override
    public void onVisibilityChanged(boolean newVisibility) {
    }


    public void onPause() {
    }

    /**
     * Receives a vertical scroll offset. The base version ignores it.
     */
    public void onScrollChanged(int scrollY) {

    }
    public SceneViewBase(Context context) {
        super(context);
    }
}
