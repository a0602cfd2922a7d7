/*
 * Drives the box activity under Robolectric: each test fills a box through BoxManager with fake
 * installed packages, opens the activity on that box id and inspects its grid. One test launches
 * an app from the grid and expects the activity to close and the app to lose its new mark. The
 * other expects an uninstalled app to be dropped on open and the edit mode's delete control to
 * empty the box.
 */
package com.ucweb.master.activity;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ucweb.base.AppContext;
import com.ucweb.master.boostbox.BoostBoxAddPageTest;
import com.ucweb.master.boostbox.BoostBoxGridView;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoostBoxActivityTest {
    private ActivityController<BoostBoxActivity> controller;

    @After
    public void tearDown() {
        // Closes the activity and releases the app context that each test initialised, so no state
        // carries into the next test.
        if (controller != null) controller.close();
        AppContext.release();
    }

    private BoostBoxGridView open(int box) {
        controller = Robolectric.buildActivity(BoostBoxActivity.class,
                new Intent().putExtra("CUSTOM_EXTRA_CATEGORY", box)).setup();
        return find(controller.get().getWindow().getDecorView(), BoostBoxGridView.class);
    }

    private static View cell(BoostBoxGridView grid, int position) {
        // Builds a fresh cell from the adapter with no recycled view, so it reflects the adapter's
        // current state, such as edit mode, rather than a view on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void listsTheBoxsAppsAndLaunchesOne() {
        AppContext.init(RuntimeEnvironment.getApplication());
        BoostBoxAddPageTest.install("com.example.mail");
        BoostBoxAddPageTest.install("com.example.maps");
        BoxManager bm = BoxManager.getInstance();
        int box = bm.nextCategoryId();
        bm.saveCategory(box, "Daily");
        bm.addApp(box, "com.example.mail");
        bm.addApp(box, "com.example.maps");

        BoostBoxGridView grid = open(box);
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), BoxItem.toIdList(grid.getItems()));
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 holds maps, the second app added; the click must start that package and
        // finish the activity.
        grid.performItemClick(cell(grid, 1), 1, 1);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.example.maps", started.getComponent().getPackageName());
        assertTrue(controller.get().isFinishing());
        // Opened once, the app is no longer marked new.
        assertEquals(Arrays.asList("com.example.mail"), bm.getNewApps(box));
    }

    @Test
    public void anUninstalledAppLeavesTheBoxAndEditModeRemovesAnother() {
        AppContext.init(RuntimeEnvironment.getApplication());
        BoostBoxAddPageTest.install("com.example.notes");
        BoxManager bm = BoxManager.getInstance();
        int box = bm.nextCategoryId();
        bm.saveCategory(box, "Work");
        bm.addApp(box, "com.example.gone");
        bm.addApp(box, "com.example.notes");

        BoostBoxGridView grid = open(box);
        // The gone package was never installed, and opening the box has already removed it from
        // the stored box.
        assertEquals(Arrays.asList("com.example.notes"), BoxItem.toIdList(bm.getApps(box)));

        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, 0), 0, 0);
        // The second child of the cell's first FrameLayout is the delete control, which the long
        // click has made visible.
        View delete = find(cell(grid, 0), android.widget.FrameLayout.class).getChildAt(1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(0, bm.getAppCount(box));
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(controller.get().isFinishing());
    }
}
