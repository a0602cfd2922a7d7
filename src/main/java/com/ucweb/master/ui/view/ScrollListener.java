package com.ucweb.master.ui.view;

/** Told by ViewFlinger where it is scrolled: 1.75 is three quarters of the way from screen 1 to 2. */
public interface ScrollListener {
    void onScroll(float xprogress);
}
