/*
 * Builds a 400 ms animator set of two float animators that both run from 0 to 0 as built, with a
 * power-out and a cached interpolator. The second listener fills in the real values from the
 * scene's current width each time its animate method is called.
 */
package com.ucweb.ui.view.scene;

import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.AnimatorSet;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;

public final class SceneAnimations {

    public static Animation2 createSceneAnimation(final Scene scene) {
        return AnimatorSet.of(new Animation2[] {
                        AnimatorFactory.create(1, new Object[0]).setStartValue(0.0F).setEndValue(0.0F).setProperty(3),
                        AnimatorFactory.create(1, new Object[0]).setStartValue(0.0F).setEndValue(0.0F).setProperty(4) })
                .setInterpolators(
                        InterpolatorFactory.getCachedPowerOut(2f),
                        InterpolatorFactory.getCachedInterpolator(2f))
                .setDuration(400)
                .addListener(new AnimatorListener() {
                })
                .addListener(new AnimatorListener() {

                    /**
                     * Parallax factor: fraction of the scene width by which the
                     * bottom scene moves.
                     */
                    private static final float PARALLAX = .25F;

                    @Override
                    @SuppressWarnings("boxing")
                    public void animate(final Animation2 target) {
                        final AnimatorSet child = (AnimatorSet) target;
                        // Example with a scene width of 1080: the first child ends at -270 and the
                        // second starts at 1080. The first view therefore moves a quarter of the
                        // width while the second covers the full width.
                        child.getChild(new int[] { 0 }).setEndValue((-scene.getSceneWidth()) * PARALLAX);
                        child.getChild(new int[] { 1 }).setStartValue(scene.getSceneWidth());
                    }
                });
    }
}
