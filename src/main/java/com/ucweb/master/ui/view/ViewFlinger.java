/*
 * Lays its screens out in a horizontal strip, one flinger width apart, and scrolls its own content
 * across them. Touches are intercepted once the finger moves past the touch slop, and each move
 * then scrolls by the finger's delta. On release the view snaps to the nearest screen, or one
 * screen over after a fast fling, through a Scroller that computeScroll plays back frame by frame.
 * Layout, snapping and the change listener all read currentScreen.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Screens side by side, each as wide as the flinger, swiped or flung one at a time; the height is
 * the tallest screen's.
 */
public class ViewFlinger extends ViewGroup {

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Four times the system minimum, so only a clear flick turns the page; slower releases snap to
     * the nearest screen.
     */
    private final int flingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;
    private int currentScreen;
    private ScreenChangeListener screenChangeListener;
    private ScrollListener scrollListener;
    private boolean reportSettling;

    public ViewFlinger(Context context) {
        super(context);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        flingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnScreenChangeListener(ScreenChangeListener listener) {
        screenChangeListener = listener;
    }

    /** While dragging the listener hears every move; with whileSettling, also the snap after it. */
    public void setOnScrollListener(ScrollListener listener, boolean whileSettling) {
        scrollListener = listener;
        reportSettling = whileSettling;
    }

    public int getScreenCount() {
        return getChildCount();
    }

    public View getScreenAt(int index) {
        return getChildAt(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each screen is exactly the flinger's width and as tall as it likes; the tallest sets
            // the flinger's height, bounded by the parent's spec.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Re-aligns the scroll on the current screen, so a resize keeps the same screen in view.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A touch that lands while a snap is still moving is taken at once, so the user
                // can catch the page mid-flight.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Restarting from here keeps the first scroll step from jumping by the whole
                    // slop.
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int max = (getChildCount() - 1) * getWidth();
                // Moving the finger left gives a positive delta and scrolls toward later screens;
                // the result is clamped between the first and last screen.
                int x = Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
                lastX = ev.getX();
                scrollTo(x, 0);
                reportScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Nearest screen by position, e.g. width 480 and scrollX 300 round 0.625 up to
                // screen 1; the max guards against a zero width.
                int target = Math.round((float) getScrollX() / Math.max(1, getWidth()));
                // Positive velocity means the finger moved right, so a fling goes back one screen
                // from currentScreen, however far the page was dragged.
                if (velocity > flingVelocity) {
                    target = currentScreen - 1;
                } else if (velocity < -flingVelocity) {
                    target = currentScreen + 1;
                }
                snapTo(target);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapTo(int screen) {
        screen = Math.max(0, Math.min(getChildCount() - 1, screen));
        int dx = screen * getWidth() - getScrollX();
        // The duration grows with the distance: a full 480-pixel page takes 580 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) + 100);
        // The listener hears of the new screen when the snap starts, before it has settled.
        if (screen != currentScreen) {
            currentScreen = screen;
            if (screenChangeListener != null) {
                screenChangeListener.onScreenChanged(getChildAt(screen));
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (reportSettling) {
                reportScroll();
            }
            // Keeps frames coming until the scroller is done; each frame calls computeScroll
            // again.
            postInvalidate();
        }
    }

    private void reportScroll() {
        if (scrollListener != null && getWidth() > 0) {
            // Reports the scroll as a screen index, e.g. scrollX 840 over width 480 gives 1.75.
            scrollListener.onScroll((float) getScrollX() / getWidth());
        }
    }
}
