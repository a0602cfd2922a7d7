/*
 * Groups child animations so they start, pause, resume, cancel, end and finish together; each
 * callback reaches the children before the set's own handling. A child takes the set's duration
 * and interpolator unless it set its own. measure lays the children out either in parallel, where
 * the set lasts until the latest child ends, or in sequence, where each child begins after the
 * previous one ends. distribute spreads values over the children in one of three ways: by cloning
 * a stagger template per value, through a dispatcher, or by giving every child the same values.
 * Structural changes pass through checkMutable and are reported to AnimationScheduler.
 */
package com.ucweb.ui.flux.animation2;

import com.ucweb.ui.flux.animation.interpolator.BaseInterpolator;
import java.util.ArrayList;

public final class AnimatorSet extends Animation2 {
    /**
     * Builds an empty set and adds the given children; null entries are dropped.
     */
    public static AnimatorSet of(Animation2... children) {
        return new AnimatorSet().addChildren(children);
    }

    private static final int ORDER_PARALLEL = 0;
    private static final int ORDER_SEQUENTIAL = 1;

    /**
     * Optional. distribute uses it only when no stagger is set.
     */
    private Dispatcher dispatcher;
    /**
     * When set, distribute builds fresh children from its template, one per value, instead of
     * feeding the current children.
     */
    Stagger stagger;
    /**
     * Stays null until addChildren receives at least one animation. The loops over it in the
     * methods below expect it to be non-null.
     */
    Animation2[] children;
    /**
     * Parallel by default. measure reads it to choose the layout, and copyInto carries it over to
     * copies.
     */
    int orderMode = ORDER_PARALLEL;

    private AnimatorSet() {
        mode = -1;
    }

    /** Add children and return the set itself (strong typing). */
    public AnimatorSet addChildren(Animation2... animations) {
        checkMutable(this);

        // Before the old children are detached, jump-to-start is switched off on the set.
        if (children != null) {
            // if we have children before, clean the old distribution
            super.setJumpToStart(false);
            removeChildren();
        }

        if (0 < animations.length) {
            ArrayList<Animation2> temp = new ArrayList<>(animations.length);
            // Snapshots the set's values. A duration of -1 or a null interpolator counts as unset
            // and is not pushed down.
            final int duration = this.duration;
            final BaseInterpolator interpolator = this.interpolator;
            final boolean has_duration = duration != -1;
            final boolean has_interpolator = interpolator != null;

            for (Animation2 child : animations) {
                // Null entries are skipped, so the stored array can be shorter than the argument
                // list.
                if (child != null) {
                    temp.add(child);

                    checkMutable(child);

                    child.setParent(this);

                    // distribute value if user didn't set it himself
                    if (!child.isDurationSet() && has_duration) {
                        // Pushed with recycle false. When the set's own duration changes later,
                        // applyDuration passes true instead.
                        child.applyDuration(duration, false);
                    }

                    if (!child.isInterpolatorSet() && has_interpolator) {
                        child.applyInterpolator(interpolator, false);
                    }
                }
            }

            // Copies the kept children into an array of exactly their count.
            children = new Animation2[temp.size()];
            temp.toArray(children);
        }

        // The scheduler is updated once, after every child has been attached.
        AnimationScheduler.update(this);

        return this;
    }

    /**
     * Walks a path of child indices through nested sets. Every index except the last must land on
     * an AnimatorSet, and the final entry is cast to AnimatorFactory. For example, getChild(1, 0)
     * takes child 0 of this set's child 1. An empty path or a bad index throws
     * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
     */
    public AnimatorFactory getChild(int... path) {
        AnimatorSet cur = this;
        for (int i = 0, n = path.length - 1; i < n; i++) {
            cur = (AnimatorSet) cur.children[path[i]];
        }
        return (AnimatorFactory) cur.children[path[path.length - 1]];
    }

    /** Remove all animation children. */
    public void removeChildren() {
        checkMutable(this);
        final boolean has_listener = listener != null;
        // With no children, nothing is detached and the scheduler is not updated. The field keeps
        // its array in either case.
        if (children != null && 0 < children.length) {
            for (Animation2 child : children) {
                child.detach();
                // Only when the set has a listener is each detached child also passed to
                // AnimationScheduler.attach with null.
                if (has_listener) {
                    AnimationScheduler.attach(child, null);
                }
            }

            AnimationScheduler.update(this);
        }
    }

    /** Enable / disable recycle flag of all children. */
    public AnimatorSet setChildrenFlag(boolean enableRecycle) {
        // Forwards the recycle flag to each child; the set stores no flag of its own.
        for (Animation2 child : children) {
            child.setRecyclable(enableRecycle);
        }

        return this;
    }

    @Override
    protected final void applyMode(int mode) {
        // An argument of -1 falls back to the set's own mode before it is applied to every child.
        if (mode == -1) {
            mode = this.mode;
        }
        for (Animation2 child : children) {
            child.applyMode(mode);
        }
    }

    @Override
    protected final void onStart() {
        // Children receive the callback first, then the set's own handling runs in super; the
        // other lifecycle callbacks below follow the same order.
        for (Animation2 child : children) {
            child.onStart();
        }

        super.onStart();
    }

    @Override
    protected final void onCancel() {
        for (Animation2 child : children) {
            child.onCancel();
        }

        super.onCancel();
    }

    @Override
    protected final void onPause() {
        for (Animation2 child : children) {
            child.onPause();
        }

        super.onPause();
    }

    @Override
    protected final void onEnd(boolean reversed) {
        for (Animation2 child : children) {
            // The reversed flag reaches every child unchanged.
            child.onEnd(reversed);
        }

        super.onEnd(reversed);
    }

    @Override
    protected final void onResume() {
        for (Animation2 child : children) {
            child.onResume();
        }

        super.onResume();
    }

    @Override
    protected final void onFinish() {
        for (Animation2 child : children) {
            child.onFinish();
        }

        super.onFinish();
    }

    public AnimatorSet distribute(Object... values) {
        checkMutable(this);

        // Null or empty values do nothing, and the set is still returned.
        if (values != null && 0 < values.length) {
            // Each value gets its own copy of the template, with the stagger's duration and that
            // single value. The copies then replace the current children through addChildren, so
            // three values yield three children.
            if (stagger != null) {
                Stagger stagger = this.stagger;
                Animation2 template = stagger.template;
                Animation2[] distribution = new Animation2[values.length];
                for (int i = 0, n = distribution.length; i < n; i++) {
                    Animation2 clone = template
                            .copy()
                            .setDuration(stagger.getDuration())
                            .setValues(values[i]);
                    distribution[i] = clone;
                }

                addChildren(distribution);
            } else if (dispatcher != null) {
                // The dispatcher decides how the values map onto the existing children.
                dispatcher.dispatch(this, values);
            } else {
                // Fallback: every child receives the whole values array, not one element each.
                for (Animation2 child : children) {
                    child.setValues(values);
                }
            }
        }

        return this;
    }

    /**
     * Replaces any previous dispatcher. Passing null makes distribute fall back to giving every
     * child the full values.
     */
    public AnimatorSet setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;

        return this;
    }

    @Override
    protected final void applyDuration(int duration, boolean recycle) {
        // distribute children's duration only if user didn't set it himself
        for (Animation2 child : children) {
            if (!child.isDurationSet()) {
                // Children follow here with recycle true, while the set's own call keeps the
                // caller's flag.
                child.applyDuration(duration, true);
            }
        }

        super.applyDuration(duration, recycle);
    }

    @Override
    protected final void applyInterpolator(BaseInterpolator i, boolean isRecycle) {
        for (Animation2 child : children) {
            // Same rule as for duration: only children without their own interpolator follow the
            // set's.
            if (!child.isInterpolatorSet()) {
                child.applyInterpolator(i, true);
            }
        }

        super.applyInterpolator(i, isRecycle);
    }

    @Override
    protected final void measure() {
        // Children are measured first because their launchTime and totalDuration feed the totals
        // below.
        for (Animation2 child : children) {
            child.measure();
        }

        if (orderMode == ORDER_SEQUENTIAL) {
            // Sequential: each child starts after the previous one ends, plus its own delay.
            // Delays 0 and 100 with durations 300 and 200 give launch times 0 and 400, and a total
            // of 600.
            int offset = 0;
            for (Animation2 child : children) {
                child.launchTime = offset + child.launchDelay;
                offset = child.launchTime + child.totalDuration;
            }

            totalDuration = offset;
        } else {
            // Parallel: the total is the latest end among the children, using each child's
            // launchTime as measured. Ends at 300 and 450 give 450.
            int duration = 0;
            for (Animation2 child : children) {
                duration = Math.max(duration, child.launchTime + child.totalDuration);
            }

            totalDuration = duration;
        }

        // launch time align with declaration time
        this.launchTime = launchDelay;
    }

    @Override
    protected final void applyStartOffset(int offset) {
        // super runs first, so children receive the set's resulting startOffset field rather than
        // the raw argument.
        super.applyStartOffset(offset);
        for (Animation2 child : children) {
            child.applyStartOffset(startOffset);
        }
    }

    /**
     * Runs the base copyTo, copies the order mode, then replaces each child with its own copy()
     * and attaches the copies through addChildren. Inside addChildren, the copied duration and
     * interpolator reach any copied child that did not set its own. Needs a non-null children
     * array.
     */
    private AnimatorSet copyInto(Animation2 animator) {
        super.copyTo(animator);
        AnimatorSet set = (AnimatorSet) animator;
        set.orderMode = orderMode;
        Animation2[] children = new Animation2[this.children.length];
        int i = 0;
        for (Animation2 child : this.children) {
            children[i++] = child.copy();
        }

        set.addChildren(children);

        return set;
    }

    @Override
    protected final boolean isGroup() {
        return true;
    }

    @Override
    public final Animation2 copy() {
        return copyInto(new AnimatorSet());
    }

    @Override
    protected final Animation2 copyTo(Animation2 animation) {
        return copyInto(animation);
    }

    @Override
    public final Animation2 setValues(Object... values) {
        // A set keeps no values itself; they are always distributed to children.
        return distribute(values);
    }

    @Override
    public final Animation2 setRecyclable(boolean enableRecycle) {
        // Affects only the children; see setChildrenFlag.
        return setChildrenFlag(enableRecycle);
    }

    public AnimatorSet begin() {
        super.start();
        return this;
    }

    public AnimatorSet stop() {
        super.cancel();
        return this;
    }

    public AnimatorSet softListenerAttach() {
        // Same as setListenerHardAttach(false).
        super.setListenerHardAttach(false);
        return this;
    }

    public AnimatorSet jumpToStart(boolean jumpToStart) {
        super.setJumpToStart(jumpToStart);
        return this;
    }

    public AnimatorSet highPriority() {
        // Shortcut for setPriority(2).
        super.setPriority(2);
        return this;
    }

    public AnimatorSet exclusive() {
        super.setForceExclusive(true);
        return this;
    }

    public AnimatorSet shortDuration() {
        // Shortcut for setDuration(60).
        super.setDuration(60);
        return this;
    }

    public AnimatorSet repeat(int repeatCount) {
        super.setRepeatCount(repeatCount);
        return this;
    }

    public AnimatorSet interpolator(BaseInterpolator newInterpolator) {
        super.setInterpolator(newInterpolator);
        return this;
    }

    public AnimatorSet interpolators(BaseInterpolator acceleration, BaseInterpolator deceleration) {
        super.setInterpolators(acceleration, deceleration);
        return this;
    }

    public AnimatorSet listener(AnimatorListener listener) {
        super.setListener(listener);
        return this;
    }

    /**
     * These overrides only narrow the return type to this set for chaining; the work stays in the
     * base class.
     */
    @Override
    public final Animation2 setListenerHardAttach(boolean isListenerHardAttach) {
        super.setListenerHardAttach(isListenerHardAttach);
        return this;
    }

    @Override
    public final Animation2 setLaunchDelay(int launchDelay) {
        super.setLaunchDelay(launchDelay);
        return this;
    }

    @Override
    public final Animation2 setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }

    @Override
    public final Animation2 setJumpToStart(boolean jumpToStart) {
        super.setJumpToStart(jumpToStart);
        return this;
    }

    @Override
    public final Animation2 setDuration(int duration) {
        super.setDuration(duration);
        return this;
    }

    @Override
    public final Animation2 setForceExclusive(boolean forceExclusive) {
        super.setForceExclusive(forceExclusive);
        return this;
    }

    @Override
    public final Animation2 setRepeatCount(int repeatCount) {
        super.setRepeatCount(repeatCount);
        return this;
    }

    @Override
    public final Animation2 setFactor(float factor) {
        super.setFactor(factor);
        return this;
    }

    @Override
    public final Animation2 setListener(AnimatorListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    public final Animation2 addListener(AnimatorListener listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    public final Animation2 setInterpolators(BaseInterpolator acceleration, BaseInterpolator deceleration) {
        // Goes through interpolators, which calls super, so both entry points behave the same.
        return interpolators(acceleration, deceleration);
    }

    @Override
    public final Animation2 setInterpolator(BaseInterpolator newInterpolator) {
        super.setInterpolator(newInterpolator);
        return this;
    }

    @Override
    public final Animation2 setAsyncMode(boolean asyncMode) {
        super.setAsyncMode(asyncMode);
        return this;
    }

    @Override
    public final Animation2 recycle() {
        // Recycling a set means recycling each child; this override does not call super.
        for (Animation2 child : children) {
            child.recycle();
        }

        return this;
    }

    @Override
    public final Animation2 start() {
        super.start();
        return this;
    }

    @Override
    public final Animation2 cancel() {
        super.cancel();
        return this;
    }

    @Override
    public final Animation2 pause() {
        super.pause();
        return this;
    }

    @Override
    public final Animation2 resume() {
        super.resume();
        return this;
    }
}
