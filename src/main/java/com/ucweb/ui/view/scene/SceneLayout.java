/*
 * Shows a stack of views supplied by a Scene and animates between them. Scene methods queue
 * commands and dispatch event 1. While attached, this layout listens for that event and, once
 * measured and idle, drains the queue in processQueue. A push or pop that starts a transition
 * stops the drain. The transition then waits for three steps (the exit transition callback, the
 * enter transition callback and the first layout) before it starts the shared animator. When the
 * animator finishes, reset returns the layout to idle and drains the queue again. History entries
 * keep each pushed view with the transitions used to reach it, so a pop replays them in reverse.
 */
package com.ucweb.ui.view.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.ListUtils;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.util.Pair;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;
import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.AnimatorSet;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.layout.ViewUtils;

import java.util.ArrayList;

public class SceneLayout extends FrameLayoutCompat {

    protected Scene scene;
    /**
     * False until the layout has a nonzero size, from setScene or the first onMeasure. Until then
     * stateListener ignores queued commands, so they pile up in the scene and are drained together
     * later.
     */
    boolean measured;
    /**
     * True while a pop runs: the incoming view goes beneath, the views are swapped for setValues,
     * and the animator and transitions finish in reverse.
     */
    private boolean reversed;
    /**
     * Moves from IDLE to ENTERING in startTransition, then to TRANSITION in onStepDone, then back
     * to IDLE in reset.
     */
    int state = IDLE;

    /** For backward traversing */
    private final ArrayList<HistoryEntry> history = new ArrayList<HistoryEntry>();

    /**
     * Given to each transition as its callback, so a finished exit or enter transition counts as
     * one of the three steps onStepDone waits for.
     */
    private final Runnable settleAction = new Runnable() {
        @Override
        public void run() {
            onStepDone();
        }
    };

    /**
     * One set reused for every transition. onStepDone adds children and starts it, its finish
     * listener calls reset, and reset removes the children.
     */
    private final AnimatorSet animator;
    private final DefaultListener stateListener = new DefaultListener() {
        @Override
        public void onEvent(final Object dispatcher, final int type, final PooledMap data) {
            // Commands queued during a transition or before measurement stay in the scene; reset
            // and onMeasure drain them later.
            if (!measured || state != IDLE) {
                return;
            }

            // A command was queued on the scene.
            if (type == 1) {
                processQueue();
            }
        }
    };

    public SceneLayout(final Context context) {
        super(context);

        this.animator = AnimatorSet.of(new Animation2[0]);
        this.animator.addListener(new AnimatorListener() {
            @Override
            public void onFinished(final Animation2 target, final boolean canceled) {
                // Runs whether the animation ended or was canceled, so a canceled animation still
                // returns the layout to IDLE.
                reset();
            }
        });
    }

    public SceneLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.animator = AnimatorSet.of(new Animation2[0]);
        this.animator.addListener(new AnimatorListener() {
            @Override
            public void onFinished(final Animation2 target, final boolean canceled) {
                reset();
            }
        });
    }

    public SceneLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        this.animator = AnimatorSet.of(new Animation2[0]);
        this.animator.addListener(new AnimatorListener() {
            @Override
            public void onFinished(final Animation2 target, final boolean canceled) {
                reset();
            }
        });
    }

    public final Scene setScene(final Scene rootScene) {
        // The registered instance is the one kept, and finalize unregisters it. Listening starts
        // here only if the layout is already attached; otherwise onAttachedToWindow adds the
        // listener.
        scene = InstanceRegistry.register(rootScene);

        if (ViewUtils.isAttached(this)) {
            rootScene.getListeners().addListener(stateListener, new int[] { 1 });
        }

        // With no size yet, queued commands wait for onMeasure. With a size, the scene gets it at
        // once, and the next command queued on the scene triggers the drain through stateListener.
        if (getWidth() == 0 || getHeight() == 0) {
            measured = false;

        } else {
            measured = true;
            rootScene.setSize(getWidth(), getHeight());
        }

        return rootScene;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (scene != null) {
            // Registered only for event type 1, the event Scene dispatches after queuing a
            // command.
            scene.getListeners().addListener(stateListener, new int[] { 1 });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scene != null) {
            scene.getListeners().remove(stateListener);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (scene != null) {
            // setSize dispatches only when the size changes. The first measure with a scene marks
            // the layout measured and drains the commands queued before that.
            scene.setSize(widthSize, heightSize);
            if (!measured) {
                measured = true;
                processQueue();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Process queued commands until one of them starts a transition.
     *
     */
    final void processQueue() {

        Pair<Integer, Object[]> command;
        int commandType = 0;
        Object[] commandArgs = null;
        // Each command is removed from the queue before it runs. A push or pop that returns false
        // is therefore dropped and the loop moves on. One that starts a transition ends the loop
        // and leaves the rest queued for reset.
        while ((command = scene.nextCommand()) != null) {
            commandType = command.first;
            commandArgs = command.second;
            switch (commandType) {
                case 1: { // push
                    final boolean hasTransition = startPush((SceneTransition) commandArgs[0],
                            (SceneEnterTransition) commandArgs[1], (Integer) commandArgs[2], (PooledMap) commandArgs[3]);

                    if (hasTransition) {
                        return;
                    }
                    break;
                }

                case 2: { // pop
                    final boolean hasTransition = startPop((PooledMap) commandArgs[0]);

                    if (hasTransition) {
                        return;
                    }
                    break;
                }

                case 3: { // clear history
                    clearHistory((Integer) commandArgs[0], (Integer) commandArgs[1]);
                    break;
                }
                case 4: { // insert below top
                    final int indexFromTop = (Integer) commandArgs[0];
                    final SceneEnterTransition enterAnim = (SceneEnterTransition) commandArgs[1];
                    final int sceneIndex = (Integer) commandArgs[2];
                    final SceneTransition exitAnim = (SceneTransition) commandArgs[3];
                    final int size = history.size();
                    // Example with 3 entries and indexFromTop 0, as replaceTop sends: insertPos is
                    // 2, so the new entry lands just below the current top, which moves to index
                    // 3. An empty history gives -1, which is clamped to 0.
                    int insertPos = size - 1 + indexFromTop;
                    if (insertPos < 0) {
                        insertPos = 0;
                    }

                    // Update exit animator of top entry
                    SceneTransition top = null;
                    // The new entry takes over the exit transition of the entry at insertPos,
                    // which gets exitAnim in its place. On an empty history the new entry has no
                    // exit transition.
                    if (!history.isEmpty()) {
                        final HistoryEntry entry = history.get(insertPos);
                        top = entry.exitTransition;
                        entry.exitTransition = exitAnim;
                    }

                    // No transition runs and the view is not added to the layout. It only appears
                    // if a later pop reveals it.
                    history.add(insertPos, new HistoryEntry(top, enterAnim, sceneIndex, scene.createView(sceneIndex)));
                    break;
                }
                case 5: { // update entry transitions
                    final int indexFromTop = (Integer) commandArgs[0];
                    final SceneTransition exitAnim = (SceneTransition) commandArgs[1];
                    final SceneEnterTransition enterAnim = (SceneEnterTransition) commandArgs[2];
                    final int size = history.size();
                    // Same position rule as insertion, but without clamping: an empty history
                    // gives -1 and nothing changes. updateTopEntry sends indexFromTop 0, so both
                    // transitions of the top entry are replaced.
                    int insertPos = size - 1 + indexFromTop;
                    if (insertPos >= 0) {
                        final HistoryEntry entry = history.get(insertPos);
                        entry.exitTransition = exitAnim;
                        entry.enterTransition = enterAnim;
                    }

                    break;
                }
            }
        }
    }

    @Override
    protected void finalize() {
        if (scene != null)
            InstanceRegistry.unregisterInstance(scene);
    }

    private boolean startPush(
            final SceneTransition outAnim, final SceneEnterTransition inAnim,
            final int index, final PooledMap args) {

        // Refused without any change while a transition runs, when the view from createView
        // already has a parent, or when it is the current top view.
        if (state != IDLE) {
            return false;
        }

        final View nextView = scene.createView(index);
        if (nextView.getParent() != null) {
            return false;
        }

        final View current = history.isEmpty()? null : ListUtils.last(history).view;
        if (nextView == current) {
            return false;
        }

        reversed = false;
        completion = args;
        enterListener = inAnim;
        exitListener = outAnim;
        incoming = nextView;
        outgoing = current;

        // The entry stores outAnim, the exit of the view below, alongside inAnim, so startPop can
        // replay both in reverse.
        history.add(new HistoryEntry(outAnim, inAnim, index, nextView));

        if (enterListener != null) {
            enterListener.setView(incoming);
        }

        if (exitListener != null) {
            exitListener.setView(outgoing);
        }

        startTransition();
        return true;
    }

    private boolean startPop(final PooledMap args) {
        // We must have at least 2 scenes
        final int size = history.size();
        // With one entry or none there is nothing to reveal, so the scene is only told to trim
        // (event 3) and the command is dropped. The same happens while a transition runs.
        if (state != IDLE || size <= 1) {
            if (scene != null) {
                scene.trimScenes();
            }

            return false;
        }

        final HistoryEntry top = ListUtils.last(history);
        reversed = true;
        completion = args;
        // The popped entry's own transitions are reused. The enter transition is bound to the
        // leaving top view and the exit transition to the view revealed below, the same views they
        // were bound to during the push.
        enterListener = top.enterTransition;
        exitListener = top.exitTransition;
        incoming = size > 1 ? history.get(size - 2).view: null;
        outgoing = top.view;

        // The entry leaves the history before the animation, so getDepth and getCurrentView
        // already reflect the pop.
        history.remove(size - 1);

        if (enterListener != null) {
            enterListener.setView(outgoing);
        }

        if (exitListener != null) {
            exitListener.setView(incoming);
        }

        startTransition();
        return true;
    }

    private void clearHistory(final int fromIndex, final int size) {
        // Removes `size` entries ending at oldSize - 1 + fromIndex, walking down so removals do
        // not shift indexes still to visit. Example: 5 entries, fromIndex -1 and size 2 remove
        // entries 3 and 2, and entry 4 takes entry 2's exit transition. A size of 0 or less
        // removes nothing.
        if (size > 0) {
            final ArrayList<HistoryEntry> history = this.history;

            // 剩下的屏被分配给前一屏
            final int oldSize = history.size();
            final int forwardExitBase = oldSize - 1 + fromIndex;
            final int backwardLimit = forwardExitBase - size + 1;
            history.get(forwardExitBase + 1).exitTransition = history.get(backwardLimit).exitTransition;
            for (int i = forwardExitBase; i >= backwardLimit; --i) {
                history.remove(i);
            }
        }
    }

    /**
     * Beginning the transition of views.
     *
     */
    private void startTransition() {

        // ENTERING lasts until onStepDone has counted three steps: the exit transition, the enter
        // transition and the first layout after this call.
        state = ENTERING;

        final View f = outgoing;
        // The leaving view gets onEnter here, before any animation starts.
        if (f != null && f instanceof SceneView) {
            final SceneView sceneView = (SceneView) f;
            sceneView.onEnter();
        }

        if (incoming != null) {
            if (incoming.getParent() != null) {
                // The incoming view has not been detached yet.
                incoming.toString();
            }

            ViewAnimationProxy.enableLayer(incoming);

            // A pushed view goes above the current one, a popped view below it.
            int insertAt = getChildCount() > 0 ? (reversed ? 0 : 1) : 0;
            addView(incoming, insertAt, ViewUtils.MATCH_PARENT_FRAME_PARAMS);
            // Kept invisible until onStepDone, so the view is laid out but not drawn before the
            // animation starts.
            ViewAnimationProxy.setVisibility(incoming, View.INVISIBLE);

            if (incoming instanceof SceneView) {
                final SceneView sceneView = (SceneView) incoming;
                sceneView.onLoad(completion);
            }
        }

        // Cleared so that the next onLayout counts as the layout step.
        layoutDone = false;

        if (shade != null) {
            ViewAnimationProxy.setVisibility(shade, View.VISIBLE);
        }

        // A missing transition counts its step at once. With neither transition, both steps are
        // counted here and only the layout step remains.
        if (exitListener != null) {
            exitListener.setCallback(settleAction).start();

        } else {
            onStepDone();
        }

        if (enterListener != null) {
            enterListener.setCallback(settleAction).start();

        } else {
            onStepDone();
        }
    }

    /** Number of event received during the transition. */
    private int stepCount;

    /** Enter transition of the scene being pushed or popped. */
    private SceneEnterTransition enterListener;

    /** Exit transition of the scene below it. */
    private SceneTransition exitListener;

    /** Argument bundle passed to the incoming view, recycled when the transition ends. */
    private PooledMap completion;

    /** Shade view of current layout. */
    private FrameLayoutCompat shade;

    /** View that is leaving. */
    private View outgoing;

    /** View that is coming in. */
    private View incoming;

    private boolean layoutDone;

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout after startTransition counts; later layouts while ENTERING are
        // ignored.
        if (state == ENTERING && !layoutDone) {
            layoutDone = true;
            onStepDone();
        }
    }

    private static final int ENTERING = 2;
    private static final int TRANSITION = 3;
    private static final int IDLE = 1;

    /**
     * Called when one of the three steps is done.
     *
     */
    final void onStepDone() {
        // Post-increment: the first two calls see 0 and 1 and return. The third sees 2, resets the
        // counter and starts the animation.
        if (stepCount++ != 2) {
            return;
        }

        stepCount = 0;
        state = TRANSITION;

        if (incoming != null) {
            ViewAnimationProxy.setVisibility(incoming, View.VISIBLE);
        }

        Animation2 inAnim;
        if (enterListener != null) {
            inAnim = enterListener.getAnimation();
            if (inAnim != null) {
                if (reversed) {
                    // For a pop, incoming is the lower view and outgoing the upper one. Swapping
                    // them keeps setValues receiving (lower, upper), as in a push, and setReversed
                    // then plays the animation backward.
                    inAnim.setValues(incoming, outgoing);

                } else {
                    inAnim.setValues(outgoing, incoming);
                }
            }

        } else {
            inAnim = null;
        }

        // The enter animation goes into the third slot; the animator's finish listener then calls
        // reset.
        animator.addChildren(new Animation2[] { null, null, inAnim }).setReversed(reversed).start();
    }

    /**
     * Called from the animator's finish listener, whether the animation was canceled or not.
     */
    final void reset() {

        if (outgoing != null) {
            ViewAnimationProxy.enableLayer(outgoing);
        }

        if (shade != null) {
            ViewAnimationProxy.enableLayerGroup(shade);
            ViewAnimationProxy.setVisibility(shade, View.GONE);
        }

        if (outgoing != null && outgoing instanceof SceneView) {
            final SceneView sceneView = (SceneView) outgoing;
            sceneView.onExit();
        }

        if (incoming != null && incoming instanceof SceneView) {
            final SceneView sceneView = (SceneView) incoming;
            sceneView.onVisibilityChanged(reversed);
        }

        // Both transitions are finished in the current direction and unbound from their views
        // before the fields are cleared.
        if (enterListener != null) {
            enterListener.finish(reversed);
            enterListener.setView(null);
        }

        if (exitListener != null) {
            exitListener.finish(reversed);
            exitListener.setView(null);
        }

        // The argument bundle is recycled after the incoming view's onLoad has received it.
        if (completion != null) {
            completion.recycle();
            completion = null;
        }

        enterListener = null;
        exitListener = null;
        outgoing = null;
        incoming = null;

        animator.removeChildren();
        // Set back to IDLE before draining, so the next queued push or pop can start its own
        // transition.
        state = IDLE;

        if (scene != null) {
            processQueue();
        }
    }

    @Override
    protected final boolean interceptTouch() {
        // Touches are intercepted for the whole transition, from ENTERING through the end of the
        // animation.
        return state != IDLE;
    }

    /** @return Number of scenes in stack. */
    public final int getDepth() {
        return history.size();
    }

    /** @return Currently visible view. */
    public final View getCurrentView() {
        return history.isEmpty() ? null : ListUtils.last(history).view;
    }

    /** @return Index of current scene. */
    public final int getCurrentIndex() {
        // Returns -1 when the history is empty.
        return history.isEmpty() ? -1 : ListUtils.last(history).index;
    }
}
