/*
 * Drives root animations from one shared list on the main looper. start measures the root, fires
 * its start callback, takes one step at once and posts frames while any root is running. Each
 * frame steps every unpaused root in a snapshot of the list and reposts itself. A step that
 * reaches the end of the timeline, a cancel or a restart goes through finish: it removes the root,
 * drops the pending frame once the list is empty, and fires the end or cancel callbacks followed
 * by onFinish.
 */
package com.ucweb.ui.flux.animation2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ucweb.ui.flux.animation.interpolator.BaseInterpolator;

import java.util.ArrayList;

/**
 * Runs started animations on the main looper, one frame every FRAME_MS. Only a root (an
 * animation without parent) is scheduled; starting a child starts its root.
 */
final class AnimationScheduler {
    private static final long FRAME_MS = 16;
    private static final ArrayList<Animation2> running = new ArrayList<Animation2>();
    /** Posts nothing but frame, so a pending message on it is the next frame. */
    private static Handler handler;

    /**
     * Iterates a copy because step can call finish, which removes roots from running; the contains
     * check skips a root that a callback earlier in the same frame has already finished.
     */
    private static final Runnable frame = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            for (Animation2 root : new ArrayList<Animation2>(running)) {
                if (running.contains(root) && !root.paused) {
                    step(root, now);
                }
            }
            schedule();
        }
    };

    private static void schedule() {
        if (!running.isEmpty()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            if (!handler.hasMessages(0)) {
                handler.postDelayed(frame, FRAME_MS);
            }
        }
    }

    private AnimationScheduler() {
    }

    static void attach(Animation2 animation, AnimatorListener listener) {
        animation.listener = listener;
    }

    /** Timing changed: a running animation is measured again. */
    static void update(Animation2 animation) {
        final Animation2 root = animation.getRoot();
        if (root.running) {
            root.measure();
        }
    }

    static void notifyChanged(Animation2 animation, int what, int old) {
        update(animation);
    }

    static void notifyInterpolatorChanged(Animation2 animation, BaseInterpolator old) {
        update(animation);
    }

    static void start(Animation2 animation) {
        final Animation2 root = animation.getRoot();
        if (root.running) {
            // Restarting a running root cancels the old run first, with its cancel callbacks, so
            // the root is removed before it is added to running again.
            finish(root, true);
        }
        root.measure();
        root.onStart();
        // Backdating by startOffset makes the first step land at the offset: with an offset of 50
        // and a factor of 1, that step sees an elapsed time of 50.
        root.startTime = SystemClock.uptimeMillis() - root.startOffset;
        running.add(root);
        step(root, root.startTime + root.startOffset);
        schedule();
    }

    static void cancel(Animation2 animation) {
        final Animation2 root = animation.getRoot();
        if (root.running) {
            finish(root, true);
        }
    }

    static void pause(Animation2 animation) {
        final Animation2 root = animation.getRoot();
        if (root.running && !root.paused) {
            root.pauseTime = SystemClock.uptimeMillis();
            root.onPause();
        }
    }

    static void resume(Animation2 animation) {
        final Animation2 root = animation.getRoot();
        if (root.running && root.paused) {
            // Shifts the start by the paused span so elapsed time leaves it out: paused at 1000
            // and resumed at 1400, startTime moves 400 later.
            root.startTime += SystemClock.uptimeMillis() - root.pauseTime;
            root.onResume();
        }
    }

    /** Time since start, scaled by the factor; a reversed root runs its timeline backwards. */
    private static void step(Animation2 root, long now) {
        final long span = root.launchTime + (long) root.totalDuration;
        // Example: launchTime 0, totalDuration 300, factor 2. At 100 ms after start, elapsed is
        // 200, so the root seeks 200, or 100 when reversed; at 150 ms elapsed reaches 300 and the
        // root finishes.
        final long elapsed = (long) ((now - root.startTime) * root.factor);
        final long t = Math.min(elapsed, span);
        root.seek(root.reversed ? span - t : t);
        if (elapsed >= span) {
            finish(root, false);
        }
    }

    private static void finish(Animation2 root, boolean canceled) {
        running.remove(root);
        if (running.isEmpty() && handler != null) {
            handler.removeCallbacks(frame);
        }
        if (canceled) {
            root.onCancel();
            if (root.isJumpToStart()) {
                // Jumping to the start means the start of the timeline as played, which for a
                // reversed root is its far end.
                root.seek(root.reversed ? root.launchTime + (long) root.totalDuration : 0);
            }
        } else {
            root.onEnd(root.reversed);
        }
        root.onFinish();
    }
}
