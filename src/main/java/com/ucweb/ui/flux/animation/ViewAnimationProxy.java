package com.ucweb.ui.flux.animation;

import android.annotation.SuppressLint;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.StateObserver;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * <p>
 * View animation proxy class, which allows developers to animate properties of
 * any type of view, even if that view does not provide an animation API for
 * itself.
 * </p>
 * <p>
 * The proxy may also control the layer type of the view while it is active.
 * </p>
 * <p>
 * Transformation supports in this class includes: alpha, translation, scale,
 * rotation, pivot-point, margins, paddings, scroll and size.
 * </p>
 */
@SuppressLint("InlinedApi")
public final class ViewAnimationProxy {

    /** if we're running on devices with honeycomb or upper */
    private static final boolean HAS_HONEYCOMB = android.os.Build.VERSION.SDK_INT >= 11;

    /** do not instantiate this class */
    private ViewAnimationProxy(AnimationDelegate delegate,
            WeakReference<View> viewRef) {
        // The delegate shares this weak reference, so proxy and delegate lose the view together.
        this.delegate = delegate;
        this.viewRef = viewRef;
    }

    /**
     * Get current transform matrix
     * 
     * @return transform matrix
     */
    public final Matrix getMatrix() {
        // Each delegate call is guarded by this check: setters do nothing and getters return a
        // default once the view has been collected.
        return getView() != null ? delegate.getMatrix2() : null;
    }

    /**
     * begin a series of view updates, should be called before any changes to a
     * dirty view
     * 
     * @return this proxy
     */
    public final ViewAnimationProxy beginUpdate() {
        if(getView() != null)
            delegate.beginUpdate();
        return this;
    }

    /**
     * end a series of view updates that make the view dirty
     * 
     * @return this proxy
     */
    public final ViewAnimationProxy endUpdate() {
        if(getView() != null)
            delegate.endUpdate();
        return this;
    }

    /**
     * get left position of the view. <b>Caution</b>: the left position is from
     * the origin view, does not include any animated transforms.
     * 
     * @return view left
     */
    public final int getLeft2() {
        // Unlike the other getters there is no null check, so these four throw
        // NullPointerException once the view has been collected.
        return getView().getLeft();
    }

    /**
     * get top position of the view. <b>Caution</b>: the top position is from
     * the origin view, does not include any animated transforms.
     * 
     * @return view top
     */
    public final int getTop2() {
        return getView().getTop();
    }

    /**
     * get right position of the view. <b>Caution</b>: the right position is
     * from the origin view, does not include any animated transforms.
     * 
     * @return view right
     */
    public final int getRight2() {
        return getView().getRight();
    }

    /**
     * get bottom position of the view. <b>Caution</b>: the bottom position is
     * from the origin view, does not include any animated transforms.
     * 
     * @return view bottom
     */
    public final int getBottom2() {
        return getView().getBottom();
    }

    /** compute expected layer type by current layer preference */
    private int computeLayerType() {
        // Preference 0 (View.VISIBLE, the default) and 1 give a hardware layer, 2 software, 3
        // none, anything else hardware. Before honeycomb only 1 gives none and every other value
        // software.
        if(HAS_HONEYCOMB) {
            switch(visibility) {
            case 0:
            case 1:
                return LAYER_HARDWARE;

            case 2:
                return LAYER_SOFTWARE;

            case 3:
                return LAYER_NONE;

            default:
                return LAYER_HARDWARE;
            }
        } else {
            return visibility == 1 ? LAYER_NONE : LAYER_SOFTWARE;
        }
    }

    /** set layer type for the whole view tree */
    private void setLayerTypeRecursive(View v, int parentLayerType) {
        // Children are visited last to first, and only leaf views receive a layer; view groups
        // themselves never get one here.
        if(v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)v;
            int i = g.getChildCount() - 1;
            while(i >= 0) {
                View child = g.getChildAt(i);
                int childLayerType = parentLayerType;
                // When the group has a proxy its mode overrides the inherited type: mode 0 uses
                // its computed type, mode 2 uses it only while active and none otherwise, and any
                // other mode skips the child and its subtree.
                if(PROXIES.containsKey(v)) {
                    ViewAnimationProxy proxy = getProxy(v);
                    switch(proxy.layerType) {
                    case 0:
                        childLayerType = proxy.computeLayerType();
                        break;
                    case 2:
                        childLayerType = isActive() ? proxy
                                .computeLayerType() : LAYER_NONE;
                        break;
                    default:
                        // other layer modes leave this child unchanged
                        --i;
                        continue;
                    }
                }
                setLayerTypeRecursive(child, childLayerType);
                --i;
            }
        } else {
            // A leaf reached directly takes the inherited type as is.
            applyLayerType(v, parentLayerType);
        }
    }

    /** apply user layer type to the specific view those in honeycomb or later */
    @SuppressLint("NewApi")
    private static void applyLayerType(View v, int layerType) {
        // Before honeycomb the drawing cache stands in for a layer: any type other than LAYER_NONE
        // turns it on, and invalidate makes the change show.
        if(HAS_HONEYCOMB) {
            v.setLayerType(layerType, null);
        } else {
            v.setDrawingCacheEnabled(layerType != LAYER_NONE);
            v.invalidate();
        }
    }

    /**
     * increase or decrease current active count, will automatic control the
     * layer of current view if layer type is 2.
     * 
     * @param active flag active or inactive
     */
    public final void updateActive(boolean active) {
        // Calls are counted in every mode, but layers are only managed in mode 2. Unbalanced
        // decrements can drive the count below zero, which still reads as inactive.
        if(active)
            ++activeCount;
        else
            --activeCount;
        if(layerType != 2)
            return;

        // now test if active
        active = isActive();
        // Only crossings of zero change layers: going from 1 to 2 active animations does nothing,
        // going from 1 to 0 drops the layer to LAYER_NONE.
        if(this.active == active)
            return;

        // update active and change layer
        this.active = active;
        int layerType = active ? computeLayerType() : LAYER_NONE;
        View v = viewRef.get();

        // according to update mode, set layer types
        switch(updateMode) {
        // Mode 0 sets the layer on the target view only.
        case 0:
            // only the target view
            applyLayerType(v, layerType);
            break;
        // Mode 1 sets it on the direct children of a group, with the same proxy override rules as
        // the recursive walk; a plain view takes it itself.
        case 1:
            // for a view group, apply the layer type to its direct children
            if(v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup)v;
                int i = g.getChildCount() - 1;
                while(i >= 0) {
                    View child = g.getChildAt(i);
                    int childLayerType = layerType;
                    if(PROXIES.containsKey(v)) {
                        ViewAnimationProxy proxy = getProxy(v);
                        switch(proxy.layerType) {
                        case 0:
                            childLayerType = proxy.computeLayerType();
                            break;
                        case 2:
                            childLayerType = isActive() ? proxy
                                    .computeLayerType() : LAYER_NONE;
                            break;
                        default:
                            // other layer modes leave this child unchanged
                            --i;
                            continue;
                        }
                    }
                    applyLayerType(child, childLayerType);
                    --i;
                }
            } else {
                applyLayerType(v,
                        active ? computeLayerType() : ViewAnimationProxy.LAYER_NONE);
            }
            break;
        // Mode 2 reaches every leaf of the tree; an unknown mode changes nothing.
        case 2:
            // apply the layer type to every leaf view of the tree
            setLayerTypeRecursive(v, layerType);
            break;
        }
    }

    /**
     * determine the views current is active in animations
     * 
     * @return true if still active, false otherwise
     */
    private boolean isActive() {
        return activeCount > 0;
    }

    /**
     * null-safe shortcut to {@link AnimationTransform} for a single view
     * 
     * @param v the target view
     */
    public static void enableLayer(View v) {
        if(v != null) {
            AnimationTransform.detachView(v);
        }
    }

    /**
     * null-safe shortcut to {@link AnimationTransform} for a view group
     * 
     * @param g the target group
     */
    public static void enableLayerGroup(ViewGroup g) {
        if(g != null) {
            AnimationTransform.detachChildren(g);
        }
    }

    /**
     * Set visibility of view, compatible of honeycomb.
     * 
     * @param v the visibility control target
     * @param visibility the new visibility
     */
    public static void setVisibility(View v, int visibility) {
        if(v != null) {
            // A view with a proxy never gets View.setVisibility here; the value goes to its
            // delegate's setLayerType instead.
            if(PROXIES.containsKey(v)) {
                getProxy(v).delegate.setLayerType(visibility);
            } else {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * compute the real bounds transformed by current animation
     * 
     * @param v the target view
     * @param bounds the transform bounds outputs
     */
    public static void getBounds(View v, RectF bounds) {
        Matrix m = null;
        // The compat animation's matrix wins when an AnimationTransform is attached; otherwise on
        // honeycomb and later the view's own matrix is used.
        if(hasAnimation(v)) {
            ViewAnimationProxy proxy = getProxy(v);
            if(proxy.getView() != null) {
                m = proxy.delegate.getTransformMatrix();
            }
        } else if(HONEYCOMB) {
            m = v.getMatrix();
        }
        if(m == null || m.isIdentity()) {
            bounds.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        } else {
            bounds.set(0, 0, v.getWidth(), v.getHeight());
            m.mapRect(bounds);
            bounds.offset(v.getLeft(), v.getTop());
        }
    }

    /** get or create an animation proxy for giving view */
    public static ViewAnimationProxy getProxy(View v) {
        // Null is rejected; otherwise one proxy per view is created and reused until the view is
        // collected or the maps are cleared.
        if(v == null)
            throw new RuntimeException("View can't be null");
        // check restrictions
        final Integer exec = PENDING_LAYERS.get(v);
        // Restriction flags are read only when the proxy is created; changing them later does not
        // affect an existing proxy.
        final int execution = exec != null ? exec.intValue() : 0;
        ViewAnimationProxy proxy = PROXIES.get(v);
        if(proxy == null) {
            WeakReference<View> viewRef = new WeakReference<View>(v);
            AnimationDelegate delegate = null;
            // Flag 1 only changes the choice on API 11; API 12 and later always use
            // ViewPropertyTransform, and older devices always use AnimationTransform.
            if(HONEYCOMB) {
                // flag 1 forces the compat animation before honeycomb-mr1
                if((execution & 1) != 0 && !HONEYCOMB_MR1) {
                    delegate = new AnimationTransform(viewRef);
                } else {
                    delegate = new ViewPropertyTransform(viewRef);
                }
            } else {
                // old devices only use our compat animation
                delegate = new AnimationTransform(viewRef);
            }
            proxy = new ViewAnimationProxy(delegate, viewRef);
            PROXIES.put(v, proxy);
        }
        return proxy;
    }

    /**
     * Test if view has our animation, which has an attached {@link AnimationTransform}
     * 
     * @param v the test view
     * @return true if has animation
     */
    public static boolean hasAnimation(View v) {
        // Exact class match, so a subclass of AnimationTransform is not counted.
        return v.getAnimation() != null
                && v.getAnimation().getClass() == AnimationTransform.class;
    }

    /** set alpha for view, compatible of honeycomb */
    public final ViewAnimationProxy setAlpha(float alpha) {
        if(getView() != null) {
            delegate.setAlpha(alpha);
        }
        return this;
    }

    /** get alpha transform from view, 0 if the view is gone */
    public final float getAlpha() {
        // Getters return 0 for a collected view; getPivotRatio returns 0.5 instead.
        return getView() != null ? delegate.getAlpha2() : 0;
    }

    /** set translate x offset for view, compatible of honeycomb */
    public final ViewAnimationProxy setTranslationX(float offset) {
        if(getView() != null) {
            delegate.setTranslationX(offset);
        }
        return this;
    }

    /** get translate x transform, 0 if the view is gone */
    public final float getTranslationX() {
        return getView() != null ? delegate.getTranslationX2() : 0;
    }

    /** set translate y offset for view, compatible of honeycomb */
    public final ViewAnimationProxy setTranslationY(float offset) {
        if(getView() != null) {
            delegate.setTranslationY(offset);
        }
        return this;
    }

    /** get translate y transform, 0 if the view is gone */
    public final float getTranslationY() {
        return getView() != null ? delegate.getTranslationY2() : 0;
    }

    /** set scale x transform for view, compatible of honeycomb */
    public final ViewAnimationProxy setScaleX(float sx) {
        if(getView() != null) {
            delegate.setScaleX(sx);
        }
        return this;
    }

    /** get scale x transform, 0 if the view is gone */
    public final float getScaleX() {
        return getView() != null ? delegate.getScaleX2() : 0;
    }

    /** set scale y transform for view, compatible of honeycomb */
    public final ViewAnimationProxy setScaleY(float sy) {
        if(getView() != null) {
            delegate.setScaleY(sy);
        }
        return this;
    }

    /** get scale y transform from view, 0 if the view is gone */
    public final float getScaleY() {
        return getView() != null ? delegate.getScaleY2() : 0;
    }

    /** set view rotation in 2D transform */
    public final ViewAnimationProxy setRotation(float rotation) {
        if(getView() != null) {
            delegate.setRotation(rotation);
        }
        return this;
    }

    /** get view rotation transform */
    public final float getRotation() {
        return getView() != null ? delegate.getRotation2() : 0;
    }

    /** set view rotation-x transform */
    public final ViewAnimationProxy setRotationX(float rotationX) {
        if(getView() != null) {
            delegate.setRotationX(rotationX);
        }
        return this;
    }

    /** get view rotation-x transform */
    public final float getRotationX() {
        return getView() != null ? delegate.getRotationX2() : 0;
    }

    /** set view rotation-y transform */
    public final ViewAnimationProxy setRotationY(float rotationY) {
        if(getView() != null) {
            delegate.setRotationY(rotationY);
        }
        return this;
    }

    /** get view rotation-y transform */
    public final float getRotationY() {
        return getView() != null ? delegate.getRotationY2() : 0;
    }

    /** set pivot x transform for rotation and scaling */
    public final ViewAnimationProxy setPivotX(float pivotX) {
        if(getView() != null) {
            delegate.setPivotX(pivotX);
        }
        return this;
    }

    /** get view pivot x transform */
    public final float getPivotX() {
        return getView() != null ? delegate.getPivotX() : 0;
    }

    /** set pivot y transform for rotation and scaling */
    public final ViewAnimationProxy setPivotY(float pivotY) {
        if(getView() != null) {
            delegate.setPivotY(pivotY);
        }
        return this;
    }

    /** get view pivot y transform */
    public final float getPivotY() {
        return getView() != null ? delegate.getPivotY() : 0;
    }

    /** set translate z offset for view */
    public final ViewAnimationProxy setTranslationZ(float offset) {
        if(getView() != null) {
            delegate.setTranslationZ(offset);
        }
        return this;
    }

    /** get view translate z transform */
    public final float getTranslationZ() {
        return getView() != null ? delegate.getTranslationZ() : 0;
    }

    /** set pivot-ratio for this view, which effects rotation and scaling */
    public final ViewAnimationProxy setPivotRatio(float pivotRatio) {
        if(getView() != null) {
            delegate.setPivotRatio(pivotRatio);
        }
        return this;
    }

    /** get pivot ratio for this view, 0.5 if the view is gone */
    public final float getPivotRatio() {
        return getView() != null ? delegate.getPivotRatio() : 0.5f;
    }

    /** set width for view, you should call this method guaranteed size change */
    public final ViewAnimationProxy setWidth(float width) {
        View v = getView();
        if(v != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Rounded to whole pixels, e.g. 99.5 becomes 100; an unchanged value or missing layout
            // params skips beginUpdate and the relayout.
            int w = Math.round(width);
            if(params != null && params.width != w) {
                // apply new layout params
                delegate.beginUpdate();
                params.width = w;
                v.requestLayout();
            }
        }
        return this;
    }

    /** get view display width, in pixel */
    public final float getWidth() {
        float width = 0;
        View v = getView();
        if(v != null) {
            // The measured width is preferred; before measurement a positive layout width is used,
            // while MATCH_PARENT and WRAP_CONTENT are negative and give 0.
            int w = v.getMeasuredWidth();
            if(w <= 0) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if(params != null && params.width > 0)
                    w = params.width;
                else
                    w = 0;
            }
            width = w;
        }
        return width;
    }

    /** set height for view, you should call this method guaranteed size change */
    public final ViewAnimationProxy setHeight(float height) {
        View v = getView();
        if(v != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Same rounding and skip rules as setWidth.
            int h = Math.round(height);
            if(params != null && params.height != h) {
                // apply new layout params
                delegate.beginUpdate();
                params.height = h;
                v.requestLayout();
            }
        }
        return this;
    }

    /** get view display height, in pixel */
    public final float getHeight() {
        float height = 0;
        View v = getView();
        if(v != null) {
            // Same fallback as getWidth.
            int h = v.getMeasuredHeight();
            if(h <= 0) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if(params != null && params.height > 0)
                    h = params.height;
                else
                    h = 0;
            }
            height = h;
        }
        return height;
    }

    /** set left margin for view, you should call this method guaranteed size change */
    public final ViewAnimationProxy setLeftMargin(float margin) {
        final View v = getView();
        if(v != null) {
            // The cast throws ClassCastException unless the layout params are margin params; the
            // margin getters share this precondition.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            int newMargin = Math.round(margin);
            if(params != null && params.leftMargin != newMargin) {
                delegate.beginUpdate();
                params.leftMargin = newMargin;
                // Setting the params again makes the view request a new layout.
                v.setLayoutParams(params);
            }
        }
        return this;
    }

    /** get view left margin, in pixel */
    public final float getLeftMargin() {
        float margin = 0;
        final View v = getView();
        if(v != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            if(params != null)
                margin = params.leftMargin;
        }
        return margin;
    }

    /** set top margin for view, you should call this method guaranteed size change */
    public final ViewAnimationProxy setTopMargin(float margin) {
        final View v = getView();
        if(v != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            int newMargin = Math.round(margin);
            if(params != null && params.topMargin != newMargin) {
                delegate.beginUpdate();
                params.topMargin = newMargin;
                v.setLayoutParams(params);
            }
        }
        return this;
    }

    /** get view top margin, in pixel */
    public final float getTopMargin() {
        float margin = 0;
        final View v = getView();
        if(v != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            if(params != null)
                margin = params.topMargin;
        }
        return margin;
    }

    /** set right margin for view, you should call this method guaranteed size change */
    public final ViewAnimationProxy setRightMargin(float margin) {
        final View v = getView();
        if(v != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            int newMargin = Math.round(margin);
            if(params != null && params.rightMargin != newMargin) {
                delegate.beginUpdate();
                params.rightMargin = newMargin;
                v.setLayoutParams(params);
            }
        }
        return this;
    }

    /** get view right margin, in pixel */
    public final float getRightMargin() {
        float margin = 0;
        final View v = getView();
        if(v != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            if(params != null)
                margin = params.rightMargin;
        }
        return margin;
    }

    /** set bottom margin for view, you should call this method guaranteed size change */
    public final ViewAnimationProxy setBottomMargin(float margin) {
        final View v = getView();
        if(v != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            int newMargin = Math.round(margin);
            if(params != null && params.bottomMargin != newMargin) {
                delegate.beginUpdate();
                params.bottomMargin = newMargin;
                v.setLayoutParams(params);
            }
        }
        return this;
    }

    /** get view bottom margin, in pixel */
    public final float getBottomMargin() {
        float margin = 0;
        final View v = getView();
        if(v != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            if(params != null)
                margin = params.bottomMargin;
        }
        return margin;
    }

    /** set scroll x for view, in pixels */
    public final ViewAnimationProxy setScrollX(float x) {
        View v = getView();
        if(v != null) {
            // The other axis keeps its current scroll; getScrollY returns an int widened to float,
            // so the cast back is exact.
            v.scrollTo(Math.round(x), (int)getScrollY());
            v.invalidate();
        }
        return this;
    }

    /** get scroll x from view, in pixels */
    public final float getScrollX() {
        View v = getView();
        return v != null ? v.getScrollX() : 0;
    }

    /** set scroll y for view, in pixels */
    public final ViewAnimationProxy setScrollY(float y) {
        View v = getView();
        if(v != null) {
            v.scrollTo((int)getScrollX(), Math.round(y));
            v.invalidate();
        }
        return this;
    }

    /** get scroll y from view, in pixels */
    public final float getScrollY() {
        View v = getView();
        return v != null ? v.getScrollY() : 0;
    }

    /** set left padding from view, in pixels */
    public final ViewAnimationProxy setPaddingLeft(float padding) {
        View v = getView();
        if(v != null) {
            // Unlike the size and margin setters, padding setters call beginUpdate even when the
            // value is unchanged.
            delegate.beginUpdate();
            v.setPadding(Math.round(padding), v.getPaddingTop(),
                    v.getPaddingRight(), v.getPaddingBottom());
        }
        return this;
    }

    /** get left padding from view, in pixels */
    public final float getPaddingLeft() {
        View v = getView();
        return v != null ? v.getPaddingLeft() : 0;
    }

    /** set top padding from view, in pixels */
    public final ViewAnimationProxy setPaddingTop(float padding) {
        View v = getView();
        if(v != null) {
            delegate.beginUpdate();
            v.setPadding(v.getPaddingLeft(), Math.round(padding),
                    v.getPaddingRight(), v.getPaddingBottom());
        }
        return this;
    }

    /** get top padding from view, in pixels */
    public final float getPaddingTop() {
        View v = getView();
        return v != null ? v.getPaddingTop() : 0;
    }

    /** set right padding from view, in pixels */
    public final ViewAnimationProxy setPaddingRight(float padding) {
        View v = getView();
        if(v != null) {
            delegate.beginUpdate();
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
                    Math.round(padding), v.getPaddingBottom());
        }
        return this;
    }

    /** get right padding from view, in pixels */
    public final float getPaddingRight() {
        View v = getView();
        return v != null ? v.getPaddingRight() : 0;
    }

    /** set bottom padding from view, in pixels */
    public final ViewAnimationProxy setPaddingBottom(float padding) {
        View v = getView();
        if(v != null) {
            delegate.beginUpdate();
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
                    v.getPaddingRight(), Math.round(padding));
        }
        return this;
    }

    /** get bottom padding from view, in pixels */
    public final float getPaddingBottom() {
        View v = getView();
        return v != null ? v.getPaddingBottom() : 0;
    }

    /**
     * Each offset is a read-modify-write through the getter and setter; for a collected view the
     * setter does nothing, so the default value read is never applied.
     */
    public final void offsetAlpha(float offset) {
        setAlpha(getAlpha() + offset);
    }

    public final void offsetTranslationX(float offset) {
        setTranslationX(getTranslationX() + offset);
    }

    public final void offsetTranslationY(float offset) {
        setTranslationY(getTranslationY() + offset);
    }

    public final void offsetScaleX(float offset) {
        setScaleX(getScaleX() + offset);
    }

    public final void offsetScaleY(float offset) {
        setScaleY(getScaleY() + offset);
    }

    public final void offsetRotation(float offset) {
        setRotation(getRotation() + offset);
    }

    public final void offsetRotationX(float offset) {
        setRotationX(getRotationX() + offset);
    }

    public final void offsetRotationY(float offset) {
        setRotationY(getRotationY() + offset);
    }

    public final void offsetPivotX(float offset) {
        setPivotX(getPivotX() + offset);
    }

    public final void offsetPivotY(float offset) {
        setPivotY(getPivotY() + offset);
    }

    public final void offsetTranslationZ(float offset) {
        setTranslationZ(getTranslationZ() + offset);
    }

    public final void offsetPivotRatio(float offset) {
        setPivotRatio(getPivotRatio() + offset);
    }

    public final void offsetWidth(float offset) {
        setWidth(getWidth() + offset);
    }

    public final void offsetHeight(float offset) {
        setHeight(getHeight() + offset);
    }

    public final void offsetScrollX(float offset) {
        setScrollX(getScrollX() + offset);
    }

    public final void offsetScrollY(float offset) {
        setScrollY(getScrollY() + offset);
    }

    public final void offsetLeftMargin(float offset) {
        setLeftMargin(getLeftMargin() + offset);
    }

    public final void offsetTopMargin(float offset) {
        setTopMargin(getTopMargin() + offset);
    }

    public final void offsetRightMargin(float offset) {
        setRightMargin(getRightMargin() + offset);
    }

    public final void offsetBottomMargin(float offset) {
        setBottomMargin(getBottomMargin() + offset);
    }

    public final void offsetPaddingLeft(float offset) {
        setPaddingLeft(getPaddingLeft() + offset);
    }

    public final void offsetPaddingTop(float offset) {
        setPaddingTop(getPaddingTop() + offset);
    }

    public final void offsetPaddingRight(float offset) {
        setPaddingRight(getPaddingRight() + offset);
    }

    public final void offsetPaddingBottom(float offset) {
        setPaddingBottom(getPaddingBottom() + offset);
    }

    /**
     * Uses the shared CAMERA and MATRIX, so calls must not run concurrently; save and restore
     * leave the camera's state as it was.
     */
    static float computeZScale(float z) {
        CAMERA.save();
        CAMERA.translate(0, 0, z);
        CAMERA.getMatrix(MATRIX);
        CAMERA.restore();
        // The ratio of a mapped 100-unit radius to 100 is the scale z causes; z of 0 leaves the
        // identity matrix and gives 1.
        return MATRIX.mapRadius(100)/100;
    }

    /* the proxy delegate tracker */
    private final AnimationDelegate delegate;

    /* the proxy target is a weak reference */
    final private WeakReference<View> viewRef;

    /* get target view reference object, may return null */
    private View getView() {
        // Null once the view has been collected; the proxy keeps no strong hold on it.
        return viewRef.get();
    }

    /* no acceleration layer type */
    private static final int LAYER_NONE = 0;

    /* the software acceleration layer */
    private static final int LAYER_SOFTWARE = 1;

    /* the hardware acceleration layer */
    private static final int LAYER_HARDWARE = 2;

    /** the proxies set */
    static final WeakHashMap<View, ViewAnimationProxy> PROXIES = new WeakHashMap<View, ViewAnimationProxy>(128);

    /** per-view restriction flags, read when a proxy is created */
    static final WeakHashMap<View, Integer> PENDING_LAYERS = new WeakHashMap<View, Integer>(32);

    /** the application state listener for clear cached proxies */
    private static final StateObserver LAYER_LISTENER = new StateObserver() {
        @Override
        public final void onStateChanged(int state) {
            // Both maps are emptied together, so proxies created afterwards re-read restriction
            // flags and start with default modes and a zero active count.
            if(state == StateObserver.DESTROYED) {
                PROXIES.clear();
                PENDING_LAYERS.clear();
            }
        }
    };
    static {
        // Registered once, when the class is loaded.
        AppState.observers.addObserver(LAYER_LISTENER);
    }

    /** the honeycomb support flag */
    public static final boolean HONEYCOMB = android.os.Build.VERSION.SDK_INT >= 11;

    /** the honeycomb-mr1 support flag */
    public static final boolean HONEYCOMB_MR1 = android.os.Build.VERSION.SDK_INT >= 12;

    /** layer control mode of this proxy */
    protected int layerType = 0;

    /** layer preference used to compute the layer type */
    protected int visibility = View.VISIBLE;

    /** which views take the layer type when the active state changes */
    protected int updateMode = 0;

    /** whether the proxy is currently active */
    protected boolean active = false;

    /** animation references count */
    private int activeCount = 0;

    // extra resources in case used for scale computing
    final static Camera CAMERA = new Camera();
    /**
     * Scratch space overwritten by each computeZScale call.
     */
    final static Matrix MATRIX = new Matrix();
    final static RectF RECT = new RectF();
    private final static float[] TEMP_POINT = new float[2];

}
