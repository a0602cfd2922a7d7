package com.ucweb.ui.view.scene;

import android.view.View;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.util.Box;
import com.ucweb.base.util.Pair;
import com.ucweb.base.tracking.Resolver;
import com.ucweb.ui.dispatch.EventDispatcher;

import java.util.ArrayList;

/**
 * Holds a FIFO queue of commands for SceneLayout. Each command is a type with an argument array
 * whose order must match the casts in SceneLayout.processQueue(). Adding a command dispatches
 * event 1, and the layout runs it only once measured and idle.
 */
public abstract class Scene extends EventDispatcher {

    final ArrayList<Pair<Integer, Object[]>> commands = new ArrayList<Pair<Integer, Object[]>>();
    int width;
    int height;

    public Scene() {
        super();

        getListeners().setResolver(new Resolver(this) {
            @Override
            public Object resolve(final int type, final Box box) {
                switch (type) {
                    case 2: { // size known
                        // True only when both dimensions are nonzero.
                        box.value = width != 0 && height != 0;
                        break;
                    }

                    case 1: { // commands queued
                        box.value = commands.size() > 0;
                        break;
                    }
                }

                return null;
            }
        });
    }

    /**
     * Create a new view in this scene walker.
     *
     * @param index
     *            Created scene index.
     * @return New view object.
     */
    public abstract View createView(int index);

    /**
     * Push new scene into queue.
     *
     * @param inAnim
     *            Input animator.
     * @param index
     *            Scene index
     */
    public final void push(final SceneEnterTransition inAnim, final int index) {
        enqueuePush(null, inAnim, index, null);
    }

    /**
     * Push new scene into queue.
     *
     * @param outAnim
     *            Output animator of this scene.
     * @param inAnim
     *            Input animator.
     * @param index
     *            Scene index
     */
    public final void pushTransition(
            final SceneTransition outAnim, final SceneEnterTransition inAnim, final int index) {
        enqueuePush(outAnim, inAnim, index, null);
    }

    /**
     * Push new scene into queue.
     *
     * @param outAnim
     *            Output animator of this scene.
     * @param inAnim
     *            Input animator.
     * @param index
     *            Scene index
     * @param bundle
     *            Argument bundle that will be passed into the new pushed scene.
     */
    public final void enqueuePush(
            final SceneTransition outAnim, final SceneEnterTransition inAnim,
            final int index, final PooledMap bundle) {

        commands.add(new Pair<Integer, Object[]>(1, new Object[] { outAnim, inAnim, index, bundle }));
        dispatchEvent(1);
    }

    /**
     * Pop out top scene from history stack.
     */
    public final void pop() {
        pop(null);
    }

    /**
     * Pop out top scene from history stack.
     *
     * @param args
     *            Argument bundle that will be passed into the revealed scene.
     */
    public final void pop(final PooledMap args) {
        commands.add(new Pair<Integer, Object[]>(2, new Object[] { args }));
        dispatchEvent(1);
    }

    /**
     * Drops size entries from the history, the highest fromIndex below the top (-1: the one just
     * under it); the entry above them takes the exit transition of the lowest.
     */
    public final void clearHistory(final int fromIndex, final int size) {
        commands.add(new Pair<Integer, Object[]>(3, new Object[] { fromIndex, size }));
        dispatchEvent(1);
    }

    public final void replaceTop(final SceneEnterTransition enterAnim) {
        // Inserts scene index 1 just below the current top. The null exit transition replaces the
        // top entry's.
        commands.add(new Pair<Integer, Object[]>(4, new Object[] { 0, enterAnim, 1, null }));
        dispatchEvent(1);
    }

    public final void updateTopEntry(final SceneEnterTransition enterAnim) {
        // Sets the top entry's exit transition to null and its enter transition to enterAnim.
        commands.add(new Pair<Integer, Object[]>(5, new Object[] { 0, null, enterAnim }));
        dispatchEvent(1);
    }

    /**
     * Takes the next queued command, or null if the queue is empty.
     */
    final Pair<Integer, Object[]> nextCommand() {
        return commands.isEmpty() ? null : commands.remove(0);
    }

    final void trimScenes() {
        // Signalled when a pop is refused because fewer than two scenes remain or a transition is
        // running.
        dispatchEvent(3);
    }

    final void setSize(final int inWidth, final int inHeight) {
        // Event 2 fires only on an actual change.
        if (width != inWidth || height != inHeight) {
            width = inWidth;
            height = inHeight;
            dispatchEvent(2);
        }
    }

    public final int getSceneWidth() {
        return width;
    }
}
