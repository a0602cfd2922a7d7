package com.ucweb.ui.view.scene;

import com.ucweb.ui.flux.animation2.Animation2;

/** Transition of the scene coming on top; its animation, if any, plays over the lower and upper view. */
public class SceneEnterTransition extends SceneTransition {
    public Animation2 getAnimation() {
        return null;
    }
}
