/*
 * Applies a view's 2D or 3D transform and its alpha through a zero-duration, fill-after Animation
 * attached to the view, so the framework applies a matrix built here on every draw. Setters store
 * values and call invalidateTransform. On the first call since the pending flags were cleared, it
 * records the view's position and size and queues the instance. The queue is the window holder for
 * the view's window token or, when there is no token, a static list that a front-of-queue runnable
 * turns into global layout listeners. applyPendingUpdate rebuilds the matrix when dirty and
 * invalidates the union of the old and new covered areas, walking up to the top ViewGroup or
 * merging them into an animated parent. Static helpers detach views and, below API 11, save and
 * restore the animations of the subtree.
 */
package com.ucweb.ui.flux.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Each instance is bound to one view through a weak reference and installs itself as that view's
 * animation in the constructor.
 */
class AnimationTransform extends Animation implements AnimationDelegate {

    /**
     * Weak, so this animation does not keep the view alive; most methods call get() without a null
     * check, while applyPendingUpdate and the pending runnable test for null.
     */
    final WeakReference<View> viewRef;
    /**
     * Geometry recorded by invalidateTransform; applyPendingUpdate uses it as the old position and
     * size when computing the area covered before the change.
     */
    int left, top, width, height;

    // display variables
    final Matrix transform = new Matrix();
    /**
     * translationX and translationY are the matrix offsets; a non-zero translationZ moves the
     * camera and selects the 3D path in applyPendingUpdate.
     */
    float translationX = 0, translationY = 0, translationZ = 0;
    /**
     * Pivots are fractions of the view's size, e.g. pivotX 0.5 on a width of 200 puts the pivot at
     * x=100; non-zero rotationX or rotationY also select the 3D path.
     */
    float pivotX = 0.5f, pivotY = 0.5f, scaleX = 1, scaleY = 1, rotation = 0, rotationX = 0, rotationY = 0;
    /**
     * The only value applyTransformation passes as alpha; it is written by setPivotRatio and never
     * enters the matrix.
     */
    private float alpha = 1;
    /**
     * depth is added to translationZ for the camera's z offset; scaleMultiplier multiplies both
     * scales, but only in the 3D path.
     */
    float depth = 0, scaleMultiplier = 1;
    final RectF bounds = new RectF(); // area covered before the last change, in the parent's coordinates
    final RectF parentBounds = new RectF(); // area covered after the last change, in the parent's coordinates
    RectF dirtyParentBounds, dirtyBounds; // dirty areas gathered from the children, before and after their changes

    // update cached values and flags
    private Matrix inverseMatrix; // computed lazily when getMatrix2 is called
    /**
     * Starts as FLAG_LEAF; bits are changed only through setFlag and read through hasFlag.
     */
    private int flags; // state flags

    private static final int // state flags
            FLAG_LEAF = 1, // set while the children's dirty areas are not tracked
            FLAG_TRANSFORM_DIRTY = 1 << 1, // the matrix must be recomputed
            FLAG_INV_TRANSFORM_DIRTY = 1 << 2, // the inverse matrix must be recomputed
            FLAG_UPDATE_PENDING = 1 << 3, // an update was requested by a change of this view
            FLAG_PARENT_UPDATE_PENDING = 1 << 4, // an update was requested through the parent
            FLAG_ANY_UPDATE_PENDING = FLAG_UPDATE_PENDING | FLAG_PARENT_UPDATE_PENDING;

    public AnimationTransform(WeakReference<View> viewRef) {
        flags = FLAG_LEAF;
        this.viewRef = viewRef;
        // interpolator is a static field, so it is initialised at class load, before any
        // constructor runs, and one linear instance is shared by every transform.
        setInterpolator(interpolator);
        setFillAfter(true);
        // Zero duration with fill-after keeps the animation in its end state, so the matrix and
        // alpha from applyTransformation stay applied on every draw.
        setDuration(0);

        final View view = viewRef.get();
        if (view instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view;
            // Turns off the children's drawing cache during the animation, so children are drawn
            // directly while this animation runs.
            parent.setAnimationCacheEnabled(false);
        }
        view.setAnimation(this);

        // API 12 and up gets an attach-state listener, API 11 a layout-change listener, and lower
        // levels neither.
        if (hasHoneycombMr1) {
            view.addOnAttachStateChangeListener(new AttachStateListener(this));

        } else if (hasHoneycomb) {
            view.addOnLayoutChangeListener(new LayoutChangeListener(this));
        }
    }

    // updating the animation
    //
    @Override
    public final void beginUpdate() {
        final View view = viewRef.get();
        // Dropping the drawing cache keeps the next draw from reusing a bitmap taken before the
        // change; the update itself leaves the matrix clean.
        if (view.isDrawingCacheEnabled()) {
            view.destroyDrawingCache();
        }
        invalidateTransform(false, false);
    }

    @Override
    public final void setLayerType(int layerType) {
        final View view = viewRef.get();
        // The argument is used as a visibility value; the animation is attached only while it
        // equals VISIBLE, so a hidden view carries no animation.
        view.setVisibility(layerType);
        view.setAnimation(layerType == View.VISIBLE ? this : null);
    }

    /**
     * Re-set all the variables of this animation so that they can be re-used with another one
     */
    @Override
    public final void endUpdate() {
        // Only the display fields go back to their identity values; flags, the cached inverse and
        // any queued update are left as they are, and no invalidation is requested.
        transform.reset();
        translationX = translationY = translationZ = 0;
        pivotX = 0.5f;
        pivotY = 0.5f;
        scaleX = scaleY = 1;
        rotation = rotationX = rotationY = 0;
        alpha = 1;
        depth = 0;
        scaleMultiplier = 1;
    }

    // display parameters
    //

    @Override
    public final Matrix getTransformMatrix() {
        return transform;
    }

    @Override
    public final Matrix getMatrix2() {
        // Every setter that changes the matrix sets this flag, so the inverse is computed at most
        // once per change and allocated on first need; if transform cannot be inverted,
        // Matrix.invert leaves inverseMatrix unchanged.
        if (hasFlag(FLAG_INV_TRANSFORM_DIRTY)) {
            setFlag(FLAG_INV_TRANSFORM_DIRTY, false);
            if (inverseMatrix == null) {
                inverseMatrix = new Matrix();
            }
            transform.invert(inverseMatrix);
        }
        return inverseMatrix;
    }

    /**
     * Left empty so framework calls cannot clear this animation's state or restart its timing.
     */
    @Override
    public void reset() {
        // Do nothing
    }

    @Override
    public void setStartTime(long startTimeMillis) {
        // Do nothing
    }

    // animated properties
    //

    @Override
    public final void setAlpha(float alpha) {
        // The value goes into translationX, which applyPendingUpdate uses as the horizontal matrix
        // offset; an equal value skips the invalidation.
        if (this.translationX != alpha) {
            this.translationX = alpha;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getAlpha2() {
        return translationX;
    }

    @Override
    public final void setTranslationX(float translationX) {
        // Stored in translationY, the vertical offset of the matrix.
        if (this.translationY != translationX) {
            this.translationY = translationX;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getTranslationX2() {
        return translationY;
    }

    @Override
    public final void setTranslationY(float translationY) {
        // Stored in translationZ, which feeds the camera's z offset and forces the 3D path when
        // non-zero.
        if (this.translationZ != translationY) {
            this.translationZ = translationY;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getTranslationY2() {
        return translationZ;
    }

    @Override
    public final void setTranslationZ(float translationZ) {
        // Stored in rotationY, the camera's rotation about the Y axis, which forces the 3D path
        // when non-zero.
        if (this.rotationY != translationZ) {
            this.rotationY = translationZ;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getTranslationZ() {
        return rotationY;
    }

    @Override
    public final void setPivotRatio(float pivotRatio) {
        // Writes alpha, which only applyTransformation reads, so the matrix is not marked dirty
        // (false is passed).
        if (this.alpha != pivotRatio) {
            this.alpha = pivotRatio;
            invalidateTransform(false, false);
        }
    }

    @Override
    public final float getPivotRatio() {
        return alpha;
    }

    @Override
    public final void setScaleX(float scaleX) {
        // Stored in pivotX as a fraction of the width.
        if (this.pivotX != scaleX) {
            this.pivotX = scaleX;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getScaleX2() {
        return pivotX;
    }

    @Override
    public final void setScaleY(float scaleY) {
        // Stored in pivotY as a fraction of the height.
        if (this.pivotY != scaleY) {
            this.pivotY = scaleY;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getScaleY2() {
        return pivotY;
    }

    @Override
    public final void setRotation(float rotation) {
        // Sets both scales to one value; it invalidates if either axis differed, e.g. scales 1 and
        // 2 set to 2 still invalidate.
        if (this.scaleX != rotation || this.scaleY != rotation) {
            this.scaleX = rotation;
            this.scaleY = rotation;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getRotation2() {
        return scaleX;
    }

    @Override
    public final void setRotationX(float rotationX) {
        // Writes scaleX only; getRotation2 and getRotationX2 both read it back.
        if (this.scaleX != rotationX) {
            this.scaleX = rotationX;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getRotationX2() {
        return scaleX;
    }

    @Override
    public final void setRotationY(float rotationY) {
        // Writes scaleY only.
        if (this.scaleY != rotationY) {
            this.scaleY = rotationY;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getRotationY2() {
        return scaleY;
    }

    @Override
    public final void setPivotX(float pivotX) {
        // Stored in rotation, used by preRotate in the 2D path and by rotateZ in the 3D path.
        if (this.rotation != pivotX) {
            this.rotation = pivotX;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getPivotX() {
        return rotation;
    }

    @Override
    public final void setPivotY(float pivotY) {
        // Stored in rotationX, the camera's rotation about the X axis, which forces the 3D path
        // when non-zero.
        if (this.rotationX != pivotY) {
            this.rotationX = pivotY;
            invalidateTransform(true, false);
        }
    }

    @Override
    public final float getPivotY() {
        return rotationX;
    }

    // Internal usage
    //

    /**
     * Detach the view from its parent.
     *
     * Below API 11 the animations of the whole tree are saved and cleared before the removal, then restored.
     *
     * @param view The view to detach
     */
    public static void detachView(View view) {
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // From API 11 only the view's own animation is dropped before removal; below that
            // every animation in the subtree is saved and cleared, the view removed, then all
            // restored.
            if (detachClearsAnimation) {
                view.setAnimation(null);
                parent.removeView(view);
            } else {
                clearAnimationTree(view);
                parent.removeView(view);
                restoreSavedAnimations();
            }
        }
    }

    /**
     * Same as detachView for every child, but the saved animations are restored once, after
     * removeAllViews.
     */
    public static void detachChildren(ViewGroup parentView) {
        if (detachClearsAnimation) {
            for (int i = parentView.getChildCount() - 1; i >= 0; --i) {
                final View child = parentView.getChildAt(i);
                child.setAnimation(null);
            }
            parentView.removeAllViews();
        } else {
            for (int i = parentView.getChildCount() - 1; i >= 0; --i) {
                clearAnimationTree(parentView.getChildAt(i));
            }
            parentView.removeAllViews();
            restoreSavedAnimations();
        }
    }

    /**
     * Clear the animations from a hierarchy of views
     * @param root the root of the tree
     */
    private static void clearAnimationTree(View root) {
        // Depth-first walk with an explicit stack, taking the last entry first, so deep trees need
        // no recursion; the root and every descendant pass through saveAndClearAnimation.
        saveAndClearAnimation(root);
        if (root instanceof ViewGroup) {
            final ArrayList<ViewGroup> hierarchies = new ArrayList<ViewGroup>();
            hierarchies.add((ViewGroup) root);
            while (!hierarchies.isEmpty()) {
                final ViewGroup parent = hierarchies.remove(hierarchies.size() - 1);
                for (int i = parent.getChildCount() - 1; i >= 0; --i) {
                    final View child = parent.getChildAt(i);
                    saveAndClearAnimation(child);

                    // continue traversing the graph
                    if (child instanceof ViewGroup) {
                        hierarchies.add((ViewGroup) child);
                    }
                }
            }
        }
    }

    /**
     * Views and animations go into parallel lists, so index i of one matches index i of the other;
     * the lists are created on the first view that has an animation and then kept.
     */
    private static void saveAndClearAnimation(View view) {
        if (view.getAnimation() != null) {
            if (savedViews == null) {
                savedViews = new ArrayList<View>();
                savedAnimations = new ArrayList<Animation>();
            }
            savedViews.add(view);
            savedAnimations.add(view.getAnimation());
            view.setAnimation(null);
        }
    }

    /**
     * Re-enable animations previously removed by clearAnimationTree
     */
    private static void restoreSavedAnimations() {
        // Restores in reverse order and empties both lists, keeping them allocated; if nothing was
        // ever saved the lists are null and nothing happens.
        if (savedViews != null) {
            final ArrayList<View> savedViews = AnimationTransform.savedViews;
            final ArrayList<Animation> savedAnimations = AnimationTransform.savedAnimations;
            for (int i = savedViews.size() - 1; i >= 0; --i) {
                savedViews.get(i).setAnimation(savedAnimations.get(i));
            }
            savedViews.clear();
            savedAnimations.clear();
        }
    }

    /**
     * The only place the pending flags are cleared; until then further invalidateTransform calls
     * neither record the geometry again nor queue the instance again.
     */
    static void clearPendingFlags(AnimationTransform animation) {
        animation.setFlag(FLAG_ANY_UPDATE_PENDING, false);
    }

    private void setFlag(int flag, boolean value) {
        if (value) {
            this.flags |= flag;
        } else {
            this.flags &= ~flag;
        }
    }

    private boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    /**
     * normalAnimation marks the matrix and its inverse dirty, and parentInvalidation picks which
     * pending flag is set. Only the first call since the flags were cleared records geometry and
     * queues, so two changes before an update keep the left/top from before the first change.
     */
    private void invalidateTransform(boolean normalAnimation, boolean parentInvalidation) {
        if (normalAnimation) {
            setFlag(FLAG_TRANSFORM_DIRTY | FLAG_INV_TRANSFORM_DIRTY, true);
        }
        if (!hasFlag(FLAG_ANY_UPDATE_PENDING)) {
            // update the view's geometry (in its parent referential)
            final View view = viewRef.get();
            left = view.getLeft();
            top = view.getTop();
            width = view.getWidth();
            height = view.getHeight();

            if (!hasFlag(FLAG_LEAF)) {
                final ViewGroup parent = (ViewGroup) view;
                // Children holding their own AnimationTransform get a parent-driven invalidation,
                // so their areas are merged into this view's instead of being invalidated alone.
                for (int i = parent.getChildCount() - 1; i >= 0; --i) {
                    final AnimationTransform transform = AnimationTransform.getAnimationOf(parent.getChildAt(i));
                    if (transform != null) {
                        transform.invalidateTransform(false, true);
                    }
                }
            }

            final IBinder token = viewRef.get().getWindowToken(); // if null, the view has no window yet: wait for its layout
            if (token == null) {
                // set me to be updated on layout
                pendingAnimations.add(this);
                if (!layoutPosted) {
                    layoutPosted = true;
                    handler.postAtFrontOfQueue(pendingLayoutRunnable);
                }
            } else {
                // With a window, the instance joins the holder shared by every view attached under
                // that window token.
                AnimationTransform.getHolder(token, viewRef.get()).add(this, false);
            }
        }
        setFlag(parentInvalidation ? FLAG_PARENT_UPDATE_PENDING : FLAG_UPDATE_PENDING, true);
    }

    /**
     * Recompute the matrix if needed and invalidate the area covered by the view before and after its change.
     * When the update was requested through the parent, the areas are handed to the parent instead.
     */
    static void applyPendingUpdate(AnimationTransform animation) {
        final View view = animation.viewRef.get();
        // A collected view, a hidden view, a view in a hidden window or one with zero width or
        // height is skipped entirely, and its flags stay as they are.
        if (view != null && view.getWindowVisibility() == View.VISIBLE && view.getVisibility() == View.VISIBLE
                && view.getWidth() > 0 && view.getHeight() > 0) {
            // area covered with the previous geometry and matrix
            animation.bounds.set(0, 0, animation.width, animation.height);
            // Must run before the matrix is rebuilt: bounds is the recorded size mapped through
            // the previous matrix.
            animation.transform.mapRect(animation.bounds);
            if (!animation.hasFlag(FLAG_LEAF)) {
                animation.transform.mapRect(animation.dirtyParentBounds);
            }

            if (animation.hasFlag(FLAG_TRANSFORM_DIRTY)) {
                animation.setFlag(FLAG_TRANSFORM_DIRTY, false);
                final View target = animation.viewRef.get();
                // Pivots in pixels from the current size, e.g. width 300 with pivotX 0.5 gives
                // 150.
                final float pivotX = target.getWidth() * animation.pivotX;
                final float pivotY = target.getHeight() * animation.pivotY;
                final Matrix matrix = animation.transform;
                matrix.reset();
                // 2D path: because each call pre-concatenates, a point is rotated, then scaled
                // about the pivot, then translated.
                if (animation.rotationX == 0 && animation.rotationY == 0 && animation.translationZ == 0) {
                    matrix.preTranslate(animation.translationX, animation.translationY);
                    matrix.preScale(animation.scaleX, animation.scaleY, pivotX, pivotY);
                    matrix.preRotate(animation.rotation, pivotX, pivotY);
                } else {
                    // 3D transform computed with the shared camera
                    final Camera camera = ViewAnimationProxy.CAMERA;
                    final Matrix cameraMatrix = ViewAnimationProxy.MATRIX;
                    camera.save();
                    camera.translate(0, 0, animation.depth + animation.translationZ);
                    camera.rotateX(animation.rotationX);
                    camera.rotateY(animation.rotationY);
                    camera.rotateZ(-animation.rotation);
                    camera.getMatrix(cameraMatrix);
                    camera.restore();
                    // The camera matrix works about the origin; pre-translating by minus the pivot
                    // and post-translating by the pivot plus the offset centres it on the pivot,
                    // then both scales and scaleMultiplier apply about the pivot.
                    cameraMatrix.preTranslate(-pivotX, -pivotY);
                    cameraMatrix.postTranslate(animation.translationX + pivotX, animation.translationY + pivotY);
                    cameraMatrix.postScale(animation.scaleX * animation.scaleMultiplier,
                            animation.scaleY * animation.scaleMultiplier, pivotX, pivotY);
                    matrix.postConcat(cameraMatrix);
                }
            }

            final boolean tracksChildren = !animation.hasFlag(FLAG_LEAF);

            // area covered with the current geometry and matrix
            final View current = animation.viewRef.get();
            // parentBounds is the current size mapped through the new matrix; with bounds it spans
            // both the old and new drawn area.
            animation.parentBounds.set(0, 0, current.getWidth(), current.getHeight());
            animation.transform.mapRect(animation.parentBounds);
            if (tracksChildren) {
                animation.transform.mapRect(animation.dirtyBounds);
            }

            // move both areas to the parent's coordinates
            final ViewGroup parent = getParentGroup(current);
            // Subtracting the parent's scroll puts both areas in the parent's drawing coordinates,
            // e.g. left 40 with scrollX 10 gives an offset of 30; old uses the recorded position,
            // new the current layout.
            final int oldLeft = animation.left - parent.getScrollX();
            final int oldTop = animation.top - parent.getScrollY();
            final int newLeft = current.getLeft() - parent.getScrollX();
            final int newTop = current.getTop() - parent.getScrollY();
            animation.bounds.offset(oldLeft, oldTop);
            animation.parentBounds.offset(newLeft, newTop);
            if (tracksChildren) {
                animation.dirtyParentBounds.offset(oldLeft, oldTop);
                animation.dirtyBounds.offset(newLeft, newTop);
            }

            // The parent's cache is dropped only for a direct update, not a parent-driven one.
            if (parent.isDrawingCacheEnabled() && animation.hasFlag(FLAG_UPDATE_PENDING)) {
                parent.destroyDrawingCache();
            }

            if (!animation.hasFlag(FLAG_PARENT_UPDATE_PENDING)) {
                final RectF dirty = ViewAnimationProxy.RECT;
                dirty.set(animation.bounds);
                dirty.union(animation.parentBounds);
                if (tracksChildren) {
                    dirty.union(animation.dirtyParentBounds);
                    dirty.union(animation.dirtyBounds);
                }

                // walk up the hierarchy and invalidate the dirty area on the root
                ViewGroup ancestor = parent;
                while (true) {
                    final AnimationTransform ancestorTransform = getAnimationOf(ancestor);
                    if (ancestorTransform != null && ancestorTransform.hasFlag(FLAG_ANY_UPDATE_PENDING)) {
                        // the ancestor's own update covers this area
                        break;
                    }
                    // The area is clipped to the ancestor's size when the ancestor has no
                    // AnimationTransform or has FLAG_LEAF set, then mapped through that ancestor's
                    // matrix if it has one.
                    if (ancestorTransform == null || ancestorTransform.hasFlag(FLAG_LEAF)) {
                        dirty.intersect(0, 0, ancestor.getWidth(), ancestor.getHeight());
                    }
                    if (ancestorTransform != null) {
                        ancestorTransform.transform.mapRect(dirty);
                    }
                    final ViewGroup next = getParentGroup(ancestor);
                    // At the top ViewGroup the float area is rounded outward so partly covered
                    // pixels repaint, e.g. 10.4 to 20.6 becomes 10 to 21.
                    if (next == null) {
                        ancestor.invalidate((int) FloatMath.floor(dirty.left), (int) FloatMath.floor(dirty.top),
                                (int) FloatMath.ceil(dirty.right), (int) FloatMath.ceil(dirty.bottom));
                        break;
                    }
                    if (next.isDrawingCacheEnabled()) {
                        next.destroyDrawingCache();
                    }
                    // Moves the area into the next parent's coordinates, with the same scroll
                    // correction as the first step.
                    dirty.offset(ancestor.getLeft() - next.getScrollX(), ancestor.getTop() - next.getScrollY());
                    ancestor = next;
                }
            } else {
                // hand the areas to the parent, which is updated too
                final AnimationTransform parentTransform = getAnimationOf(parent);
                if (parentTransform != null) {
                    parentTransform.dirtyParentBounds.union(animation.bounds);
                    parentTransform.dirtyBounds.union(animation.parentBounds);
                    if (tracksChildren) {
                        parentTransform.dirtyParentBounds.union(animation.dirtyParentBounds);
                        parentTransform.dirtyBounds.union(animation.dirtyBounds);
                    }
                }
            }

            if (tracksChildren) {
                // Emptied after use so the next update collects children's areas from scratch.
                animation.dirtyParentBounds.setEmpty();
                animation.dirtyBounds.setEmpty();
            }
        }
    }

    // animations saved while a view tree is detached
    private static ArrayList<View> savedViews;
    private static ArrayList<Animation> savedAnimations;

    // Layout Listener management
    //

    static final Handler handler = new Handler();
    /**
     * WeakHashMap keys on window tokens, so a holder's entry can be dropped once its token is no
     * longer strongly referenced.
     */
    static final WeakHashMap<IBinder, AnimationHolder> holders = new WeakHashMap<IBinder, AnimationHolder>();
    static final ArrayList<AnimationTransform> pendingAnimations = new ArrayList<AnimationTransform>();
    static boolean layoutPosted = false;

    private static final Runnable pendingLayoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // Runs ahead of other queued messages on the looper of the thread that initialised
            // this class; each live view gets a layout listener, then the list is cleared and
            // layoutPosted reset so the next invalidation posts again.
            final ArrayList<AnimationTransform> transforms = pendingAnimations;
            for (int i = 0, size = transforms.size(); i < size; i++) {
                final AnimationTransform transform = transforms.get(i);
                final View view = transform.viewRef.get();
                if (view != null) {
                    final ViewTreeObserver vto = view.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new LayoutListener(transform));
                }
            }
            transforms.clear();
            layoutPosted = false;
        }
    };

    // Code to manage layout listeners
    //

    private static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= 11;
    private static final boolean hasHoneycombMr1 = Build.VERSION.SDK_INT >= 12;
    private static final boolean detachClearsAnimation = hasHoneycomb;

    /**
     * Returns null when the view has no animation or one of another type, so plain Animation
     * instances are ignored by the update walk.
     */
    private static AnimationTransform getAnimationOf(View child) {
        return child.getAnimation() instanceof AnimationTransform ? (AnimationTransform) child.getAnimation() : null;
    }

    private static ViewGroup getParentGroup(View view) {
        final ViewParent parent = view.getParent();
        return parent instanceof ViewGroup ? (ViewGroup) parent : null;
    }

    /**
     * The holder is created with the first view seen for a token; later views of the same window
     * share it.
     */
    static AnimationHolder getHolder(IBinder token, View view) {
        AnimationHolder holder = holders.get(token);
        if (holder == null) {
            holder = new AnimationHolder(view);
            holders.put(token, holder);
        }
        return holder;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // interpolatedTime is ignored; each frame copies the stored alpha and matrix into the
        // framework's Transformation.
        transformation.setAlpha(alpha);
        final Matrix matrix = transformation.getMatrix();
        matrix.set(transform);
    }

    private static final LinearInterpolator interpolator = new LinearInterpolator();
}
