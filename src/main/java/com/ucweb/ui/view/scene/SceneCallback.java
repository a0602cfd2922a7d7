package com.ucweb.ui.view.scene;

/** Told when its scene is shown or hidden. */
public abstract class SceneCallback {
    protected abstract void onVisibilityChanged(boolean visible);
}
