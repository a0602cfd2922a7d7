/*
 * Checks that an animation made by AnimatorFactory runs on the main looper to its end value and
 * reports completion, and that cancel stops it midway and reports a cancel. The view, the
 * listener's record and the animation are fields, so each test gets fresh ones; finished[0] stays
 * null until onFinished stores its canceled flag.
 */
package com.ucweb.ui.flux.animation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatorFactoryTest {
    private final View view = new View(RuntimeEnvironment.getApplication());
    private final Boolean[] finished = new Boolean[1];
    /**
     * A 200 ms animation from 0 to 100; the tests read its effect from the view's translationX.
     */
    private final Animation2 animation = AnimatorFactory.create(1, view).setStartValue(0f).setEndValue(100f)
            .setDuration(200).addListener(new AnimatorListener() {
                @Override
                public void onFinished(Animation2 target, boolean canceled) {
                    finished[0] = canceled;
                }
            });

    @Test
    public void runsToEndValueOnMainLooper() {
        animation.start();
        // 300 ms of looper time is more than the 200 ms duration, so the animation must have
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(100f, view.getTranslationX(), 0);
        assertEquals(Boolean.FALSE, finished[0]);
        assertFalse(animation.isRunning());
    }

    @Test
    public void cancelStopsMidwayAndTellsListener() {
        animation.start();
        // After 100 ms the animation is part way, so the value where cancel stops it lies strictly
        // between 0 and 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        animation.cancel();
        final float stopped = view.getTranslationX();
        // Further idling must leave translationX where cancel stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(stopped > 0 && stopped < 100);
        assertEquals(stopped, view.getTranslationX(), 0);
        assertEquals(Boolean.TRUE, finished[0]);
    }
}
