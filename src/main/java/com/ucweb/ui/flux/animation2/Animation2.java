package com.ucweb.ui.flux.animation2;

import com.ucweb.ui.flux.animation.interpolator.BaseInterpolator;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;

import java.util.ArrayList;

/**
 * Base of the animations: timing (duration, launch delay, repeats, mode), interpolator and
 * listeners. AnimationScheduler runs a started animation on the main looper and moves it through
 * seek(); groups pass the time on to their children.
 */
public abstract class Animation2 {
    /** Mode bits: start values are applied while waiting for the launch delay. */
    public static final int MODE_FILL_BEFORE = 1;
    /** Mode bits: end values stay once the animation is over (otherwise start values return). */
    public static final int MODE_FILL_AFTER = 2;
    /** Mode bits: every other repeat runs backwards. */
    public static final int MODE_AUTO_REVERSE = 4;

    int mode = MODE_FILL_AFTER;
    int duration = -1;
    int launchTime;
    int launchDelay;
    int totalDuration;
    int startOffset;
    float progress;
    BaseInterpolator interpolator;
    AnimatorListener listener;

    private final ArrayList<AnimatorListener> listeners = new ArrayList<AnimatorListener>();
    private Animation2 parent;
    private boolean durationSet;
    private boolean interpolatorSet;
    private int repeatCount;
    boolean reversed;
    boolean running;
    boolean paused;
    private boolean canceled;
    private boolean touched;
    private boolean jumpToStart;
    private boolean listenerHardAttach = true;
    boolean recyclable;
    float factor = 1;
    long startTime;
    long pauseTime;

    /** Changes to the timing are refused while the animation runs. */
    static void checkMutable(Animation2 animation) {
        if (animation.running) {
            throw new IllegalStateException("animation is running");
        }
    }

    final void setParent(Animation2 parent) {
        this.parent = parent;
    }

    final void detach() {
        parent = null;
    }

    final Animation2 getRoot() {
        Animation2 root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    final boolean isDurationSet() {
        return durationSet;
    }

    final boolean isInterpolatorSet() {
        return interpolatorSet;
    }

    protected void applyDuration(int duration, boolean recycle) {
        this.duration = duration;
    }

    protected void applyInterpolator(BaseInterpolator i, boolean isRecycle) {
        interpolator = i;
    }

    protected void applyMode(int mode) {
        if (mode != -1) {
            this.mode = mode;
        }
    }

    protected void applyStartOffset(int offset) {
        startOffset = offset;
    }

    /** Works out launchTime and totalDuration (all repeats) of a single animation. */
    protected void measure() {
        launchTime = launchDelay;
        final long total = (long) Math.max(duration, 0) * (repeatCount + 1L);
        totalDuration = repeatCount == Integer.MAX_VALUE || total > Integer.MAX_VALUE
                ? Integer.MAX_VALUE : (int) total;
    }

    protected boolean isGroup() {
        return false;
    }

    /**
     * Moves the animation to time t, counted from its parent's start (from start() for the
     * root). A child that has not launched yet is left alone unless it filled before or already
     * ran in this run; after its end it holds its last frame.
     */
    final void seek(long t) {
        final long local = t - launchTime;
        if (isGroup()) {
            for (Animation2 child : ((AnimatorSet) this).children) {
                child.seek(local);
            }
            notifyUpdate();
            return;
        }
        if (local < 0 && !touched && (mode & MODE_FILL_BEFORE) == 0) {
            return;
        }
        touched = true;
        final long span = Math.max(duration, 1);
        final long time = Math.max(0, Math.min(local, totalDuration));
        long iteration;
        float p;
        if (time >= totalDuration) {
            iteration = Math.max(0, totalDuration / span - 1);
            p = 1;
        } else {
            iteration = time / span;
            p = (time - iteration * span) / (float) span;
        }
        if ((mode & MODE_AUTO_REVERSE) != 0 && (iteration & 1) == 1) {
            p = 1 - p;
        }
        progress = p;
        update();
        notifyUpdate();
    }

    /** Called after progress changed: a property animation writes its value here. */
    protected void update() {
    }

    private void notifyUpdate() {
        if (listener != null) {
            listener.onUpdate();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onUpdate();
        }
    }

    protected void onStart() {
        running = true;
        canceled = false;
        touched = false;
        if (listener != null) {
            listener.animate(this);
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).animate(this);
        }
    }

    protected void onCancel() {
        canceled = true;
    }

    protected void onPause() {
        paused = true;
    }

    protected void onResume() {
        paused = false;
    }

    /** The timeline reached its end; without fill-after the start values come back. */
    protected void onEnd(boolean reversed) {
        if (!isGroup() && (mode & MODE_FILL_AFTER) == 0) {
            progress = 0;
            update();
        }
    }

    /** Last call of a run, ended or canceled: listeners learn which. */
    protected void onFinish() {
        running = false;
        paused = false;
        final AnimatorListener main = listener;
        if (!listenerHardAttach) {
            listener = null;
        }
        if (main != null) {
            main.onFinished(this, canceled);
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFinished(this, canceled);
        }
    }

    public abstract Animation2 copy();

    protected Animation2 copyTo(Animation2 a) {
        a.mode = mode;
        a.duration = duration;
        a.launchDelay = launchDelay;
        a.interpolator = interpolator;
        a.durationSet = durationSet;
        a.interpolatorSet = interpolatorSet;
        a.repeatCount = repeatCount;
        a.factor = factor;
        a.jumpToStart = jumpToStart;
        a.recyclable = recyclable;
        return a;
    }

    /** Hands values to the animation: targets for property animations, children for groups. */
    public Animation2 setValues(Object... values) {
        return this;
    }

    public Animation2 setRecyclable(boolean enableRecycle) {
        recyclable = enableRecycle;
        return this;
    }

    /** Stops the animation and, when recyclable, drops its listeners so it can be reused. */
    public Animation2 recycle() {
        if (running) {
            cancel();
        }
        if (recyclable) {
            listener = null;
            listeners.clear();
        }
        return this;
    }

    public Animation2 start() {
        AnimationScheduler.start(this);
        return this;
    }

    public Animation2 cancel() {
        AnimationScheduler.cancel(this);
        return this;
    }

    public Animation2 pause() {
        AnimationScheduler.pause(this);
        return this;
    }

    public Animation2 resume() {
        AnimationScheduler.resume(this);
        return this;
    }

    public final boolean isRunning() {
        return running;
    }

    /** A reversed animation runs from its end values back to its start values. */
    public Animation2 setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    public final boolean isReversed() {
        return reversed;
    }

    public Animation2 setMode(int mode) {
        this.mode = mode;
        applyMode(mode);
        return this;
    }

    /** With false, the listener set by setListener is dropped once a run is over. */
    public Animation2 setListenerHardAttach(boolean isListenerHardAttach) {
        listenerHardAttach = isListenerHardAttach;
        return this;
    }

    public Animation2 setLaunchDelay(int launchDelay) {
        this.launchDelay = launchDelay;
        AnimationScheduler.update(this);
        return this;
    }

    /** The scheduler runs every animation alike: priority, exclusive and async mode change nothing. */
    public Animation2 setPriority(int priority) {
        return this;
    }

    /** When set, a canceled animation goes back to its start values. */
    public Animation2 setJumpToStart(boolean jumpToStart) {
        this.jumpToStart = jumpToStart;
        return this;
    }

    final boolean isJumpToStart() {
        return jumpToStart;
    }

    public Animation2 setDuration(int duration) {
        durationSet = true;
        applyDuration(duration, false);
        AnimationScheduler.update(this);
        return this;
    }

    public Animation2 setForceExclusive(boolean forceExclusive) {
        return this;
    }

    /** Number of runs after the first; Integer.MAX_VALUE runs until canceled. */
    public Animation2 setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        AnimationScheduler.update(this);
        return this;
    }

    /** Speed of the clock: 2 runs twice as fast. */
    public Animation2 setFactor(float factor) {
        this.factor = factor;
        return this;
    }

    public Animation2 setListener(AnimatorListener listener) {
        AnimationScheduler.attach(this, listener);
        return this;
    }

    public Animation2 addListener(AnimatorListener listener) {
        listeners.add(listener);
        return this;
    }

    public Animation2 setInterpolator(BaseInterpolator newInterpolator) {
        interpolatorSet = true;
        applyInterpolator(newInterpolator, false);
        return this;
    }

    /** Acceleration then the inverse of deceleration, as InterpolatorFactory.interpolate does. */
    public Animation2 setInterpolators(final BaseInterpolator acceleration, final BaseInterpolator deceleration) {
        return setInterpolator(new BaseInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return InterpolatorFactory.interpolate(input, acceleration, deceleration);
            }
        });
    }

    public Animation2 setAsyncMode(boolean asyncMode) {
        return this;
    }
}
