/*
 * Starts the rate-tip activity under Robolectric, checks that it shows the scroll-down tip as a
 * toast, and checks that a single touch makes it finish.
 */
package com.ucweb.master.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ucweb.master.R;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateTipActTest {

    @Test
    public void theTipShowsAndAnyTouchClosesIt() {
        // The theme delegate is set before the activity is built, so DefaultTheme is already in
        // place when the activity runs its create step.
        ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
        RateTipAct activity = Robolectric.buildActivity(RateTipAct.class).create().start().resume().get();
        assertEquals(activity.getString(R.string.rate_tip_scroll_down), ShadowToast.getTextOfLatestToast());
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (10, 10), with no move or up after it, is enough to close the tip.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }
}
