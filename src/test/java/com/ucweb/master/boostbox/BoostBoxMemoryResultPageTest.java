/*
 * Drives the boost result page that offers to put recently used apps into a new box. Both tests
 * fake two installed apps with daily usage stats, launch the main activity, and ask MainController
 * to open the result page with a freed size. They then wait for the page's grid to fill. One test
 * accepts the guide and checks that the new box holds the suggested apps and that the main page
 * returns. The other edits the pick on the add page and checks that the changed pick comes back to
 * the result page; the layout field keeps the scene so these waits can read its current view.
 */
package com.ucweb.master.boostbox;

import static com.ucweb.master.boostbox.BoostBoxAddPageTest.settle;
import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ucweb.master.boostbox.BoostBoxAddPageTest.settleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.activity.MainClearActivity;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.main.MainController;
import com.ucweb.master.mainpage.MainPage;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoostBoxMemoryResultPageTest {
    private ActivityController<MainClearActivity> controller;
    private SceneLayout layout;

    @After
    public void tearDown() {
        if (controller != null) controller.close();
    }

    /**
     * Installs the app as launchable and records one daily usage entry whose first, last and
     * last-used times all equal at.
     */
    private static void used(String packageName, long at) {
        BoostBoxAddPageTest.install(packageName);
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        ((ShadowUsageStatsManager) shadowOf(usm)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(at).setLastTimeStamp(at).setLastTimeUsed(at).build());
    }

    /** The launcher, then the boost's result page with the box guide for the freed size; two apps used lately. */
    private BoostBoxMemoryResultPage openGuide(long freed) throws InterruptedException {
        // Radio was used a minute ago and chess a second ago, so chess is the more recent of the
        // two.
        long now = System.currentTimeMillis();
        used("com.example.radio", now - 60000);
        used("com.example.chess", now - 1000);
        controller = Robolectric.buildActivity(MainClearActivity.class, new Intent()).setup();
        settle();
        layout = find(controller.get().getWindow().getDecorView(), SceneLayout.class);
        // Page 21 is opened with the freed byte count among its parameters, and the wait below
        // checks that it lands on the result page.
        InstanceRegistry.getOrCreate(MainController.class).openPage(null, 21, PooledMap.obtain().put(10003, Long.valueOf(freed)));
        // The page must be current and its grid filled before the test goes on. If the wait gives
        // up, the cast or the later item reads fail instead.
        settleUntil(() -> layout.getCurrentView() instanceof BoostBoxMemoryResultPage
                && ((BoostBoxMemoryResultPage) layout.getCurrentView()).gridView.getItems() != null);
        return (BoostBoxMemoryResultPage) layout.getCurrentView();
    }

    @Test
    public void theGuideMakesABoxOfTheAppsUsedLast() throws InterruptedException {
        // 5L << 20 is 5 × 1,048,576 = 5,242,880 bytes, or 5 MB, so the shown size text begins with
        // 5.
        BoostBoxMemoryResultPage page = openGuide(5L << 20);
        assertTrue(page.cleanSizeText.getText().toString().startsWith("5"));
        // Chess, used 1 s ago, comes before radio, used 60 s ago: the suggestions are ordered most
        // recent first.
        assertEquals(Arrays.asList("com.example.chess", "com.example.radio"), BoxItem.toIdList(page.gridView.getItems()));

        // The id is read before the click, because it is the id the guide's new box will take.
        int box = BoxManager.getInstance().nextCategoryId();
        page.primaryButton.performClick();
        // Accepting the guide saves the box and then goes back to the main page.
        settleUntil(() -> layout.getCurrentView() instanceof MainPage);
        assertEquals(Arrays.asList("com.example.chess", "com.example.radio"), BoxItem.toIdList(BoxManager.getInstance().getApps(box)));
        assertTrue(layout.getCurrentView() instanceof MainPage);
    }

    @Test
    public void theAddPageHandsTheChangedPickBack() throws InterruptedException {
        // A freed size of zero is enough here, since this test looks only at the pick.
        BoostBoxMemoryResultPage page = openGuide(0);
        page.secondaryButton.performClick();
        settleUntil(() -> layout.getCurrentView() instanceof BoostBoxAddPage);
        BoostBoxAddPage add = (BoostBoxAddPage) layout.getCurrentView();
        BoostBoxAddPageTest.awaitItems(add);
        android.widget.ListView list = find(add, android.widget.ListView.class);
        // The chess row is found by package name, because this test does not assert the list's
        // order.
        for (int i = 0; i < add.items.size(); i++) {
            // Both suggested apps come picked; the chess app is dropped.
            if (add.items.get(i).packageName.equals("com.example.chess")) {
                assertTrue(add.items.get(i).selected);
                // Clicking a row that is already picked unpicks it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Back on the add page returns to the same result page object, whose grid now holds only
        // the kept app.
        find(add, com.ucweb.master.ui.view.PageTopContainer.class).getLeftContainer().performClick();
        // Both conditions are checked because the page can become current before the new pick
        // reaches its grid.
        settleUntil(() -> layout.getCurrentView() == page && page.gridView.getItems().size() == 1);
        assertTrue(layout.getCurrentView() == page);
        assertEquals(Arrays.asList("com.example.radio"), BoxItem.toIdList(page.gridView.getItems()));
    }
}
