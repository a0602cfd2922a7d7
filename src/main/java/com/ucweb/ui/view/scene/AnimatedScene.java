package com.ucweb.ui.view.scene;

import com.ucweb.ui.flux.animation2.Animation2;

/** An enter transition built around one animation, given by the subclass. */
public abstract class AnimatedScene extends SceneEnterTransition {
    private Animation2 animation;

    @Override
    public final Animation2 getAnimation() {
        return animation;
    }

    protected final void setAnimation(Animation2 animation) {
        this.animation = animation;
    }
}
