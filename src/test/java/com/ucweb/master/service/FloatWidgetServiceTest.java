/*
 * Runs FloatWidgetService and inspects the windows it adds through the shadow WindowManager. The
 * tests check that the bubble shows the used-RAM percent and that command 102 sent through
 * FloatWidgetBinder removes it. They also check that tapping the bubble swaps in a panel that
 * picks up a box saved afterwards in BoxManager. Finally, the inner and other state broadcasts
 * should hide the bubble and show it again. Each test stores its controller in the field, so
 * tearDown can remove the windows and destroy the service.
 */
package com.ucweb.master.service;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.floatwidget.FloatWidgetBinder;
import com.ucweb.master.floatwidget.FloatWidgetCircle;
import com.ucweb.master.root2.MemoryUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWidgetServiceTest {

    private ServiceController<FloatWidgetService> controller;

    @After
    public void tearDown() throws Exception {
        // the widget's windows go, and with the last one their state receiver, which is static
        ((FloatWidgetBinder) controller.get().onBind(null)).sendCommand(102);
        ShadowLooper.idleMainLooper();
        controller.destroy();
        AppContext.release();
        UiScheduler.detach();
    }

    @Test
    public void serviceShowsTheBubbleWithTheRamPercentAndRemovesItOnCommand() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With a quarter of total memory free, the bubble is expected to show 75, the used share:
        // (1 - 1/4) * 100.
        memory.availMem = MemoryUtil.getTotalMemory() / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        controller = Robolectric.buildService(FloatWidgetService.class).create();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWm = Shadow.extract(wm);
        List<View> views = shadowWm.getViews();
        // Creating the service is expected to add exactly one window, and that window should be
        // the bubble.
        assertEquals(1, views.size());
        assertTrue(views.get(0) instanceof FloatWidgetCircle);
        assertEquals("75", find(views.get(0), TextView.class).getText().toString());

        ((FloatWidgetBinder) controller.get().onBind(null)).sendCommand(102);
        // Removal happens on the main looper, so the looper is drained before the window list is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowWm.getViews().isEmpty());
    }

    @Test
    public void aBoxSavedWhileTheServiceRunsShowsInTheOpenPanel() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        controller = Robolectric.buildService(FloatWidgetService.class).create();
        ShadowWindowManagerImpl shadowWm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // the bubble's tap puts the panel in its place
        shadowWm.getViews().get(0).performClick();
        // The click replaces the bubble, so the panel is read again as the first window.
        View panel = shadowWm.getViews().get(0);
        BoxManager boxes = BoxManager.getInstance();
        int box = boxes.nextCategoryId();
        // The box id goes into its name, so findViewsWithText below should match a single tile.
        boxes.saveCategory(box, "Panel box " + box);
        // Drains the main looper so the panel's refresh after the save has run before its views
        // are searched.
        ShadowLooper.idleMainLooper();
        ArrayList<View> tiles = new ArrayList<View>();
        panel.findViewsWithText(tiles, "Panel box " + box, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tiles.size());
    }

    @Test
    public void bubbleHidesWhileThisAppIsOnTop() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        controller = Robolectric.buildService(FloatWidgetService.class).create();
        ShadowWindowManagerImpl shadowWm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // ACTION_STATE_INNER is expected to remove the bubble window, and ACTION_STATE_OTHER to
        // add it back.
        app.sendBroadcast(new Intent("com.ucweb.master.ACTION_STATE_INNER"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowWm.getViews().isEmpty());
        app.sendBroadcast(new Intent("com.ucweb.master.ACTION_STATE_OTHER"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowWm.getViews().size());
    }
}
