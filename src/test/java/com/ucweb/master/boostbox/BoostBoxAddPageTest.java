/*
 * Tests the page that adds apps to a boost box, reached by launching the main activity with box
 * extras. Other box tests share the helpers defined here. install registers a launchable app with
 * the shadow package manager, and settle, settleUntil and awaitItems drive the main looper until
 * the page's work is done. The tests install apps, create a box through BoxManager, open the page
 * and press its back control, then check the box's apps or whether the activity finishes. The
 * controller field keeps the launched activity so tearDown can close it.
 */
package com.ucweb.master.boostbox;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.ucweb.master.activity.MainClearActivity;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoostBoxAddPageTest {
    private ActivityController<MainClearActivity> controller;

    /** An installed app with a launcher activity, as the box and the add page see apps. */
    public static void install(String packageName) {
        // The bare PackageInfo carries no activities, so the synthetic .Main activity with its
        // MAIN/LAUNCHER filter is what makes the package show up as a launchable app.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @After
    public void tearDown() {
        // The controller is still null when a test fails before it launches anything.
        if (controller != null) controller.close();
    }

    static void settle() {
        // Robolectric's paused looper runs only what falls due within the idled time, so one
        // second of fake clock also covers posts delayed by up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles (bounded) until the condition holds, for a page change to end; the caller asserts. */
    static void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 250 rounds, each a 20 ms real sleep followed by one second of
        // looper time. The wait therefore tops out near 5 s of real time and 250 s of looper time,
        // and it returns quietly if the condition never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
    }

    /** Waits (bounded) for the add page's app list to be loaded. */
    static void awaitItems(BoostBoxAddPage page) throws InterruptedException {
        // items stays null until the list is loaded. After 100 rounds, about 2 s of real sleep,
        // the method returns anyway and the caller then meets the null.
        for (int i = 0; i < 100 && page.items == null; i++) {
            Thread.sleep(20);
            settle();
        }
    }

    /** The launcher as a box's + opens it: entry 19 on the box, then the page's app list once loaded. */
    private BoostBoxAddPage openFromBox(int box) throws InterruptedException {
        // The cast below relies on these extras landing on the add page, and CUSTOM_EXTRA_CATEGORY
        // carries the id of the box being edited.
        controller = Robolectric.buildActivity(MainClearActivity.class, new Intent()
                .putExtra("entry_from", 2).putExtra("entry_id", 19).putExtra("CUSTOM_EXTRA_CATEGORY", box)).setup();
        settle();
        // Once settled, the page is the SceneLayout's current view; if any other page is showing,
        // this line throws ClassCastException.
        BoostBoxAddPage page = (BoostBoxAddPage) find(controller.get().getWindow().getDecorView(), SceneLayout.class).getCurrentView();
        awaitItems(page);
        return page;
    }

    @Test
    public void aPickedAppGoesInTheBoxOnLeaving() throws InterruptedException {
        install("com.example.camera");
        install("com.example.clock");
        BoxManager bm = BoxManager.getInstance();
        // nextCategoryId returns an id that no stored box uses yet.
        int box = bm.nextCategoryId();
        bm.saveCategory(box, "Tools");
        bm.addApp(box, "com.example.clock");

        BoostBoxAddPage page = openFromBox(box);
        // The box's own app is not offered again.
        assertEquals(1, page.items.size());
        ListView list = find(page, ListView.class);
        // Clicking the only row, the camera app, marks it as picked.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The top bar's left container acts as the back control. Pressing it here stores the pick
        // and finishes the activity.
        find(page, PageTopContainer.class).getLeftContainer().performClick();

        // The box's existing app stays first, and the newly picked app is appended after it.
        assertEquals(Arrays.asList("com.example.clock", "com.example.camera"), BoxItem.toIdList(bm.getApps(box)));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void anInAppOpenAfterAShortcutOpenReturnsInsteadOfExiting() throws InterruptedException {
        install("com.example.clock");
        BoxManager bm = BoxManager.getInstance();
        int box = bm.nextCategoryId();
        bm.saveCategory(box, "Tools");

        BoostBoxAddPage page = openFromBox(box);
        // the box manager's "new box" opens the same page with its parameters
        page.onLoad(com.ucweb.base.pool.PooledMap.obtain().put(10006, 3));
        // onLoad starts a new load with the given parameters, so the test waits for the list again
        // before pressing back.
        awaitItems(page);
        find(page, PageTopContainer.class).getLeftContainer().performClick();
        // After this second, in-page open, back returns within the activity instead of finishing
        // it.
        assertFalse(controller.get().isFinishing());
    }
}
