package com.ucweb.ui.layout;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Additional layout utilities
 */
public final class ViewUtils {

    /**
     * These params objects are shared statics; changing a field on one affects every view that
     * uses it.
     */
    public static final ViewGroup.LayoutParams WRAP_CONTENT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static final ViewGroup.LayoutParams MATCH_PARENT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public static final FrameLayout.LayoutParams WRAP_CONTENT_FRAME_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static final FrameLayout.LayoutParams MATCH_PARENT_FRAME_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * test whether the given view has been added to a window
     * 
     * @param view the test view
     * @return true if it's already attached, false otherwise
     */
    public static boolean isAttached(View view) {
        // The window token is only non-null while the view is attached.
        return view.getWindowToken() != null;
    }

    /**
     * get the relative position of two different views in the same window
     * 
     * @param target the target view
     * @param anchor the anchor view
     * @return target position relative to anchor view, may NOT in current
     *         visible rectangle
     */
    public static Point getRelativeLocation(View target, View anchor) {
        // Both positions are window coordinates, so the views must share a window; e.g. target at
        // (120, 300) and anchor at (20, 100) give (100, 200).
        final int[] coord = new int[2];
        target.getLocationInWindow(coord);

        final Point location = new Point();
        location.x = coord[0];
        location.y = coord[1];

        // now get the coords of anchor view
        coord[0] = coord[1] = 0;
        anchor.getLocationInWindow(coord);

        // adjust to relative position
        location.x -= coord[0];
        location.y -= coord[1];
        return location;
    }

}
