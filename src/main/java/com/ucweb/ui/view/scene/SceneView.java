/*
 * Callbacks SceneLayout invokes on its scene views during push and pop transitions.
 */
package com.ucweb.ui.view.scene;

import com.ucweb.base.pool.PooledMap;

public interface SceneView {

    void onEnter();

    public abstract void onVisibilityChanged(boolean necessary);

    void onLoad(PooledMap args);

    void onExit();
}
