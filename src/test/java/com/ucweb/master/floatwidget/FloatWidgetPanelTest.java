/*
 * Tests the boost button of the floating panel, with processes and memory faked through
 * ProcessTest and the shadow ActivityManager. setUp runs com.a and com.b, makes 10 MB of RAM look
 * used, builds the panel and refreshes its stats. boost finds the panel's button and its invisible
 * tip text on the first call, clicks, waits until isCleaning is false and returns the tip. The
 * second test boosts twice and expects the second run to free nothing, even with a new process
 * running.
 */
package com.ucweb.master.floatwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.process.ProcessTest;
import com.ucweb.master.root2.MemoryUtil;
import com.ucweb.master.ui.page.CleaningPagesTest;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessTest.PssShadow.class)
public class FloatWidgetPanelTest {

    private FloatWidgetPanel panel;
    private View button;
    private TextView tip;

    @Before
    public void setUp() {
        ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
        // com.a uses 100 KB, com.b 400 KB; 10 MB of RAM is in use.
        ProcessTest.setProcesses("com.a", 100, "com.b", 400);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // availMem is set so that total minus available is exactly 10 MB.
        memory.availMem = MemoryUtil.getTotalMemory() - 10 * 1024 * 1024;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The panel is built on the application context, and refreshStats reads the memory set
        // above.
        panel = new FloatWidgetPanel(app);
        panel.refreshStats();
    }

    @After
    public void tearDown() {
        // the counters leave the shared animation scheduler, so it is idle for later tests
        CleaningPagesTest.resetAnimations();
        AppContext.release();
    }

    /**
     * Depth-first walk that adds the view and then every descendant to out.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private String boost() throws InterruptedException {
        // The views are searched only once and reused; the tip is the TextView that is INVISIBLE
        // at that point, and if there are several Buttons the last one found is kept.
        if (tip == null) {
            List<View> views = new ArrayList<View>();
            collect(panel, views);
            for (View v : views) {
                if (v instanceof Button) {
                    button = v;
                } else if (v instanceof TextView && v.getVisibility() == View.INVISIBLE) {
                    tip = (TextView) v;
                }
            }
        }
        button.performClick();
        // Polls the main looper until the clean is over, then asserts it.
        ProcessTest.await(() -> !panel.isCleaning);
        assertFalse(panel.isCleaning);
        return tip.getText().toString();
    }

    @Test
    public void boostStopsTheRunningAppsAndTellsWhatWasFreed() throws Exception {
        // 500 KB of the 10 MB in use: 4.9, shown as 5 %.
        assertEquals("5% optimized", boost());
        // 500 KB = com.a's 100 + com.b's 400, since PssShadow gives each pid that many KB.
        assertEquals(500 * 1024L, panel.clearedBytes);
    }

    @Test
    public void boostWithinSixSecondsOfTheLastOneCleansNothing() throws Exception {
        boost();
        // A new process is started, yet the second boost leaves clearedBytes at the first run's
        // 500 KB.
        ProcessTest.setProcesses("com.c", 300);
        assertEquals("Already optimized", boost());
        assertEquals(500 * 1024L, panel.clearedBytes);
    }
}
