/*
 * Robolectric tests that drive the cleaning pages (storage ring, memory boost, boost mask, keep
 * list and cache whitelist, clean result) the way the app shows them, and assert on their views,
 * on killed processes and on the stored lists. Each test starts from setUp, which seeds two fake
 * processes and builds a fresh activity with context, scheduler and theme attached; tearDown
 * undoes that. The static helpers (startApp, stopApp, resetAnimations, waitUntil, find, open) are
 * public so that other page tests can share the same start-up, polling and view lookup. Most
 * checks poll with waitUntil, because pages fill their views from background work and posted
 * looper messages.
 */
package com.ucweb.master.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.database.WhitelistDao;
import com.ucweb.master.fileclean.standard.CacheCleanerTest;
import com.ucweb.base.auto.AutoExecutorService;
import com.ucweb.master.process.OverlayController;
import com.ucweb.master.process.ProcessItem;
import com.ucweb.master.process.SettingsWindowWatcher;
import com.ucweb.master.process.ProcessTest;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.BootsActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * ProcessTest's PssShadow is active for every test in this class, alongside the processes that
 * ProcessTest.setProcesses seeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessTest.PssShadow.class)
public class CleaningPagesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The boost tests use these numbers in two ways: ShadowProcess.wasKilled(100) and
        // wasKilled(400) check them as process ids, and the freed total 100 + 400 is compared with
        // 500 KB.
        ProcessTest.setProcesses("com.boost.a", 100, "com.boost.b", 400);
        activity = startApp();
    }

    /** What the launcher does before a page shows. */
    public static Activity startApp() throws Exception {
        // The animation list is cleared before the activity is built as well as in stopApp, so a
        // previous test that failed before tearDown cannot leave frames counted as running.
        resetAnimations();
        // setup() takes the activity through create, start and resume, so setContentView and click
        // handling act on a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.attach(activity);
        UiScheduler.attach();
        // Pages read their colours and drawables through ThemeProvider, so the default theme must
        // be set before any page is built.
        ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
        return activity;
    }

    @After
    public void tearDown() {
        stopApp();
    }

    /**
     * Robolectric drops the looper's messages between tests, and with them the frames of the
     * pages' endless animations, which the animation scheduler still counts as running.
     */
    public static void resetAnimations() {
        try {
            Class<?> scheduler = Class.forName("com.ucweb.ui.flux.animation2.AnimationScheduler");
            Field running = scheduler.getDeclaredField("running");
            running.setAccessible(true);
            ((List<?>) running.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test at once instead of leaving animations
            // counted from an earlier test.
            throw new AssertionError(e);
        }
    }

    public static void stopApp() {
        // Undoes startApp in reverse order; release() runs after detach().
        resetAnimations();
        UiScheduler.detach();
        AppContext.detach();
        AppContext.release();
    }

    /**
     * Polls up to 500 rounds, each advancing the main looper's clock by 50 ms and then sleeping 5
     * ms of real time so background threads can post their results. The limit is 25 s of looper
     * time and 2.5 s of sleep; the final assert fails the test if the condition never held.
     */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first match in
     * child order, or null when no view of the type exists.
     */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof test in the loop condition lets leaf views end the loop without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private <T extends SceneViewBase> T open(T page) throws Exception {
        return open(activity, page);
    }

    /** Shows the page as SceneLayout does: load, lay out, then visible. */
    public static <T extends SceneViewBase> T open(Activity activity, T page) throws Exception {
        activity.setContentView(page);
        // A null argument means the page gets no load parameters.
        page.onLoad(null);
        // Work that onLoad posts runs before the page is told it is visible, as it would when
        // SceneLayout shows the page.
        shadowOf(Looper.getMainLooper()).idle();
        page.onVisibilityChanged(true);
        return page;
    }

    private static void install(String pkg, long codeSize) {
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = codeSize;
        // Registers the package as a user app together with its stats, so the storage and
        // whitelist pages find it with this code size.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(CacheCleanerTest.userApp(pkg), stats);
    }

    @Test
    public void storageRingSharesTheDeviceAmongAppsOtherAndAvailable() throws Exception {
        // 1000 blocks of 4 KB, 250 available; one app of a tenth of the volume
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        // 409600 bytes is 100 of the 1000 blocks of 4096 bytes, which gives the 10.0% in the
        // second label.
        install("com.big", 409600);
        final StoragePage page = open(new StoragePage(activity));
        // The third label is only filled once the background computation has finished, so its text
        // marks the point at which all four labels hold values.
        waitUntil(() -> page.percentViews.get(2).getText().length() > 0);
        // Only the data volume is registered and external storage is not mounted, so a single tab
        // is expected.
        assertEquals(1, page.tabViews.size());
        // From the registered stats: 250 of 1000 blocks available gives 25.0%; 1000 − 250 − 100 =
        // 650 blocks gives 65.0% for the third label; the free count of 300 plays no part in these
        // figures.
        assertEquals("0.0% 10.0% 65.0% 25.0%", percents(page));
        assertEquals(FileSizeUtil.formatSize(409600, true), page.sizeViews.get(1).getText().toString());
    }

    /**
     * Joins the four percent labels with spaces, in ring order, so a whole ring can be compared as
     * one string.
     */
    private static String percents(StoragePage page) {
        return page.percentViews.get(0).getText() + " " + page.percentViews.get(1).getText() + " "
                + page.percentViews.get(2).getText() + " " + page.percentViews.get(3).getText();
    }

    @Test
    public void storageTabsKeepTheirOwnPercentsWhenSwitchedBackAndForth() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        // Once the external volume is registered with 2000 blocks, 1000 of them available, and
        // marked mounted, the page shows three tabs instead of one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1200, 1000);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final StoragePage page = open(new StoragePage(activity));
        // Waits for the entry animation to finish so that tab clicks are not overtaken by its
        // frames.
        waitUntil(() -> !page.animationPending);
        assertEquals(3, page.tabViews.size());
        // Comparing the labels after switching away and back shows that each tab keeps its own
        // figures rather than showing those of the tab opened last.
        page.tabViews.get(1).performClick();
        String device = percents(page);
        page.tabViews.get(0).performClick();
        String total = percents(page);
        page.tabViews.get(1).performClick();
        assertEquals(device, percents(page));
        page.tabViews.get(0).performClick();
        assertEquals(total, percents(page));
    }

    private MemoryBootsPage scannedBoostPage() throws Exception {
        final MemoryBootsPage page = open(new MemoryBootsPage(activity));
        // Polls until the page's state field reaches 5; both seeded processes must then be
        // selected.
        waitUntil(() -> page.state == 5);
        assertEquals(2, page.getSelectedItems().size());
        return page;
    }

    private String resultSize(MemoryBootsPage page) {
        // Reads the freed-size label from the result view embedded in the boost page.
        return ((TextView) page.resultPage.findViewById(R.id.clear_size)).getText().toString();
    }

    @Test
    public void boostForceStopsTheSelectedAppsAndShowsWhatWasFreed() throws Exception {
        final MemoryBootsPage page = scannedBoostPage();
        // The action button is the first BootsActionButton found in the page's view tree.
        find(page, BootsActionButton.class).performClick();
        // State 9 is awaited before the kills and the freed size are checked.
        waitUntil(() -> page.state == 9);
        assertTrue(ShadowProcess.wasKilled(100));
        assertTrue(ShadowProcess.wasKilled(400));
        // 100 + 400 = 500 KB is the sum of the two seeded processes; formatSize is called with
        // false here, while the mask tests pass true.
        assertEquals(FileSizeUtil.formatSize(500 * 1024L, false), resultSize(page));
    }

    @Test
    public void boostGoesThroughTheOverlayWhenTheAccessibilityServiceIsOn() throws Exception {
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled-services string names this package and the watcher class, so the page sees
        // its own accessibility service as enabled.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                activity.getPackageName() + "/com.ucweb.master.process.SettingsWindowWatcher");
        // processes of its own: a boost leaves its apps' levels in the app database
        ProcessTest.setProcesses("com.overlay.a", 100, "com.overlay.b", 400);
        // The scan must already see the accessibility setting, so the settings are written before
        // the page opens.
        final MemoryBootsPage page = scannedBoostPage();
        find(page, BootsActionButton.class).performClick();
        // the service presses Force stop in each app's screen that the run opens
        String watcher = SettingsWindowWatcher.class.getName();
        // Capped at 100 rounds so a run that never clears its current package cannot hang the
        // test.
        for (int i = 0; i < 100 && AutoExecutorService.getCurrentPackage(watcher) != null; i++) {
            AutoExecutorService.onPackageStopped();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> page.state == 9);
        // With the service enabled, the page's clean task must be an OverlayController.
        assertTrue(page.cleanTask instanceof OverlayController);
        assertEquals(FileSizeUtil.formatSize(500 * 1024L, false), resultSize(page));
    }

    @Test
    public void boostMaskCountsTheAppsAlreadyStopped() {
        ProcessItem first = new ProcessItem("com.mask.a");
        first.setMemory(100 * 1024L);
        ProcessItem second = new ProcessItem("com.mask.b");
        second.setMemory(400 * 1024L);
        MemoryBoostMaskView mask = new MemoryBoostMaskView(activity);
        // Index 0 starts the mask at the first app.
        mask.setParams(java.util.Arrays.asList(first, second), 0);
        // After one showNext, the released label shows the first app's 100 KB and leaves out the
        // second app's 400 KB.
        mask.showNext();
        // the first app is stopped, the second is on its way
        assertEquals(FileSizeUtil.formatSize(100 * 1024L, true), mask.releasedSizeText.getText().toString());
    }

    @Test
    public void boostMaskCountsUpWithinTheAppBeingStopped() {
        ProcessItem first = new ProcessItem("com.mask.a");
        // 0x1FF00 + 0x100 = 0x20000, so the count must lie strictly between the first app's amount
        // and the total.
        first.setMemory(0x1FF00L);
        ProcessItem second = new ProcessItem("com.mask.b");
        second.setMemory(0x100L);
        MemoryBoostMaskView mask = new MemoryBoostMaskView(activity);
        mask.setParams(java.util.Arrays.asList(first, second), 0);
        mask.showNext();
        // 2500 ms of looper time is half of the 5 s count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // halfway through the 5 s count, between what was freed before and after this app
        int shown = mask.countAnimator.getIntValue();
        assertTrue(String.valueOf(shown), shown > 0x1FF00 && shown < 0x20000);
    }

    /**
     * Long-presses the first row of the app list and clicks item `action` of the popup's first
     * inner group; the test uses 0 to stop an app and 1 to keep it.
     */
    private void longPressAndChoose(MemoryBootsPage page, int action) {
        ListView list = page.appList;
        // The listener is called directly with position 0 and id 0, so no touch events are needed.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(action).performClick();
    }

    @Test
    public void longPressStopsOneAppAndKeepsTheOther() throws Exception {
        // Seeds processes with their own names so that the keep-list entry written here does not
        // affect the packages of other tests.
        ProcessTest.setProcesses("com.press.a", 100, "com.press.b", 400);
        final MemoryBootsPage page = scannedBoostPage();
        // Idles once more so the list rows exist before getChildAt(0) is used.
        shadowOf(Looper.getMainLooper()).idle();
        // sorted by memory, largest first
        longPressAndChoose(page, 0);
        waitUntil(() -> ShadowProcess.wasKilled(400));
        // The stopped app is removed from the list, which leaves only com.press.a.
        assertEquals(1, page.appItems.size());
        longPressAndChoose(page, 1);
        assertTrue(KeepListDao.isInKeepList("com.press.a"));
        // Keeping com.press.a must not kill it; the page then ends in state 6.
        assertFalse(ShadowProcess.wasKilled(100));
        assertEquals(6, page.state);
    }

    /**
     * Installs two apps, opens the page and finds the WhiteListPage inside it (find also matches
     * the page itself), then waits until both apps are listed.
     */
    private WhiteListPage loadWhiteList(SceneViewBase page) throws Exception {
        install("com.x", 1);
        install("com.y", 1);
        open(page);
        final WhiteListPage list = find(page, WhiteListPage.class);
        waitUntil(() -> list.items.size() == 2);
        // Idles again so the ListView has laid out its rows before tap reads children by index.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Clicks every row whose package matches, passing the index as both position and id; this
     * relies on child i showing item i, that is, on all rows being laid out.
     */
    private static void tap(WhiteListPage list, String pkg) {
        ListView view = find(list, ListView.class);
        for (int i = 0; i < list.items.size(); i++) {
            if (list.items.get(i).getPackageName().equals(pkg)) {
                view.performItemClick(view.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void keepListChecksAndUnchecksInstalledApps() throws Exception {
        // com.y starts checked, so the test can check that checked apps are sorted first and that
        // a tap unchecks them.
        KeepListDao.addToKeepList("com.y", true);
        WhiteListPage list = loadWhiteList(new ProcessWhiteListPage(activity));
        // checked apps come first
        assertEquals("com.y", list.items.get(0).getPackageName());
        // Each tap flips one app: com.x is added to the keep list and com.y is removed.
        tap(list, "com.x");
        tap(list, "com.y");
        assertTrue(KeepListDao.isInKeepList("com.x"));
        assertFalse(KeepListDao.isInKeepList("com.y"));
    }

    @Test
    public void cacheWhitelistChecksAndUnchecksInstalledApps() throws Exception {
        // Same flow as the keep-list test, but stored through WhitelistDao.
        WhitelistDao.addToWhitelist("com.y");
        WhiteListPage list = loadWhiteList(new CacheWhiteListPage(activity));
        tap(list, "com.x");
        tap(list, "com.y");
        assertTrue(WhitelistDao.isInWhitelist("com.x"));
        assertFalse(WhitelistDao.isInWhitelist("com.y"));
    }

    @Test
    public void resultPageSharesWithAScreenshot() {
        CleanResultsPage page = new CleanResultsPage(activity);
        activity.setContentView(page);
        // 3 MB is set directly, with no scan, so the unit label can be compared with
        // FileSizeUtil.getSizeUnit for the same value.
        page.setClearSize(3 * 1024 * 1024L);
        assertEquals(FileSizeUtil.getSizeUnit(3 * 1024 * 1024L),
                ((TextView) page.findViewById(R.id.clear_unit)).getText().toString());
        page.findViewById(R.id.right_button).performClick();
        // The share button starts a chooser, and the chooser wraps the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The screenshot travels as EXTRA_STREAM on the send intent.
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }
}
