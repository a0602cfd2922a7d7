/*
 * Animated scene whose animation is built from the shared PageScenePages; because its constructor
 * is private, instances come through InstanceRegistry.
 */
package com.ucweb.master.main;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.ui.view.scene.AnimatedScene;
import com.ucweb.ui.view.scene.SceneAnimations;

public class MainScene extends AnimatedScene
{
    private MainScene() {
        this.setAnimation(SceneAnimations.createSceneAnimation(InstanceRegistry.getOrCreate(PageScenePages.class)));
    }
}
