/*
 * Tests, under Robolectric, how a SceneLayout shows the views a Scene builds as pages are pushed
 * and popped, and which scene stays registered. setUp puts the layout in a live activity, binds
 * the Pages scene, pushes page 1 through a Slide and waits. Each test then pushes or pops, calls
 * settle, and checks which view is attached and its translation.
 */
package com.ucweb.ui.view.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.ucweb.base.lifecycle.InstanceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SceneLayoutTest {
    /**
     * Caches one view per index, so a test can fetch the very instance the layout was given.
     */
    static final class Pages extends Scene {
        final SparseArray<View> views = new SparseArray<View>();
        Activity activity;

        @Override
        public View createView(int index) {
            if (views.get(index) == null) {
                views.put(index, new View(activity));
            }
            return views.get(index);
        }
    }

    static final class Slide extends AnimatedScene {
        Slide(Scene scene) {
            setAnimation(SceneAnimations.createSceneAnimation(scene));
        }
    }

    private final Pages pages = new Pages();
    private SceneLayout layout;
    private Slide slide;

    @Before
    public void setUp() {
        pages.activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SceneLayout(pages.activity);
        pages.activity.setContentView(layout);
        layout.setScene(pages);
        slide = new Slide(pages);
        pages.push(slide, 1);
        settle();
    }

    private void settle() {
        // Runs main-looper tasks due within 600 ms, so any scheduled transition work finishes
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void pushAndPopMoveBetweenPages() {
        pages.push(slide, 2);
        settle();
        final View first = pages.views.get(1);
        final View second = pages.views.get(2);
        assertSame(second, layout.getCurrentView());
        assertNull(first.getParent());
        // Once settled, the shown page must be back at rest with no horizontal offset.
        assertEquals(0f, second.getTranslationX(), 0);

        pages.pop();
        settle();
        assertSame(first, layout.getCurrentView());
        assertSame(layout, first.getParent());
        assertNull(second.getParent());
        assertEquals(0f, first.getTranslationX(), 0);
    }

    @Test
    public void aCollectedOldLayoutLeavesTheNewLayoutsSceneRegistered() {
        final Pages newer = new Pages();
        newer.activity = pages.activity;
        new SceneLayout(pages.activity).setScene(newer);
        // Calling finalize by hand mimics the old layout being collected; the registry must still
        // hand back the newer scene.
        layout.finalize();
        assertSame(newer, InstanceRegistry.getOrCreate(Pages.class));
    }

    @Test
    public void popOfLastPageIsRefused() {
        // After setUp only page 1 is on the stack, so this pop must leave depth 1 and page 1
        // attached.
        pages.pop();
        settle();

        assertEquals(1, layout.getDepth());
        assertSame(layout, pages.views.get(1).getParent());
    }
}
