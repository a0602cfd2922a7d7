/*
 * Tests CacheCleaner and CleanModel directly, with no page, over a phone that setUpPhone builds:
 * two user packages in the shadow package manager, one with 4096 bytes of cache and one with none,
 * plus a 2048-byte file named by a cache-table row for com.example.b. Each test adds a listener
 * that records event codes, starts a scan and calls idleUntil until the scan event or the clean
 * event is recorded. The first test checks the totals, the grouping, the whitelist, the clean and
 * the history total. The second checks row types, expanding a row when it is selected, selecting a
 * file and what is left after the clean.
 */
package com.ucweb.master.fileclean.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.database.FilePathDbHelper;
import com.ucweb.master.database.WhitelistDao;
import com.ucweb.master.fileclean.advanced.AdvancedCleanerTest;
import com.ucweb.master.fileclean.model.CleanItem;
import com.ucweb.master.fileclean.zutil.standard.CacheItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    /**
     * Polls up to 1000 times, running main-looper work and sleeping 10 ms each round, so it waits
     * about 10 s at most before the assertion fails with the event's number.
     */
    public static void idleUntil(List<Integer> events, int event) throws Exception {
        for (int i = 0; i < 1000 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("event " + event, events.contains(event));
    }

    /** A user app with its archive in /data/app, to install in the package manager. */
    public static PackageInfo userApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        return info;
    }

    /**
     * The package is added together with its PackageStats, so the shadow package manager reports
     * the given cache size for it.
     */
    private static void addPackage(String name, long cacheSize) {
        PackageStats stats = new PackageStats(name);
        stats.cacheSize = cacheSize;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(userApp(name), stats);
    }

    static File setUpPhone() throws Exception {
        // AppContext is released and set up again so the code under test uses this test's
        // application.
        AppContext.release();
        AppContext.init(RuntimeEnvironment.getApplication());
        addPackage("com.example.a", 4096);
        addPackage("com.example.b", 0);
        File cache = AdvancedCleanerTest.file("example/cache", 2048);
        // Emptying the cache table first means only the rule inserted below can produce a rule
        // group.
        FilePathDbHelper.getInstance().getWritableDatabase().execSQL("delete from cache");
        FilePathDbHelper.getInstance().getWritableDatabase().execSQL(
                "insert into cache (package,cn_name,en_name,filepath) values (?,?,?,?)",
                new Object[] {"com.example.b", "cn", "Example cache", "/example/cache"});
        return cache;
    }

    @Test
    public void scanFindsPackageCachesAndRuleFilesThenCleansTheSelection() throws Exception {
        File cache = setUpPhone();
        // An app in the cache whitelist (page 9) is left out of the scan.
        addPackage("com.example.listed", 1024);
        WhitelistDao.addToWhitelist("com.example.listed");
        CacheCleaner cleaner = new CacheCleaner();
        List<Integer> events = new ArrayList<>();
        cleaner.getListeners().add((sender, event, arg) -> events.add(event));
        cleaner.startScan();
        idleUntil(events, 3);

        // 6144 = the 4096 of com.example.a's package cache + the 2048 of the rule file;
        // com.example.b adds 0, and the listed app's 1024 is not counted.
        assertEquals(6144, cleaner.totalSize);
        assertEquals(2, cleaner.appGroups.size());
        CacheItem system = cleaner.appGroups.get(0);
        assertEquals(4096, system.size);
        assertEquals("com.example.a", system.getChild(0).path);
        // The package-cache group starts unchecked and its one child is com.example.a.
        assertFalse(system.isChecked());
        CacheItem group = cleaner.appGroups.get(1);
        // The rule group's first child holds the file's absolute path in extra.
        assertEquals(cache.getAbsolutePath(), group.getChild(0).extra);

        group.setChecked(true);
        // Checking only the rule group makes the selection 2048.
        assertEquals(2048, cleaner.selectedSize);
        // The history total is read before the clean so that the test checks only what this clean
        // adds.
        long before = CleanStats.getHistoryTotal();
        cleaner.startClean();
        idleUntil(events, 6);
        assertFalse(cache.exists());
        // One item was processed, the rule file.
        assertEquals(1, cleaner.processedCount);
        assertEquals(before + 2048, CleanStats.getHistoryTotal());
    }

    @Test
    public void cleanModelListsRowsAndCleansTheCheckedFile() throws Exception {
        File cache = setUpPhone();
        CleanModel model = new CleanModel();
        List<Integer> events = new ArrayList<>();
        model.getDispatcher().add((sender, event, arg) -> events.add(event));
        model.startScan();
        idleUntil(events, 3);

        CleanItem items = model.getItems();
        // Before any row is selected, the list has two items: the package-cache row, type 1, and
        // the app row, type 0.
        assertEquals(2, items.getItemCount());
        CleanItem system = items.getItem(0);
        CleanItem app = items.getItem(1);
        assertEquals(1, system.type);
        assertEquals(0, app.type);
        app.setSelected(true);
        // Selecting the app row adds its file as a third item, type 3, whose key 9 holds the
        // file's path.
        assertEquals(3, items.getItemCount());
        CleanItem file = items.getItem(2);
        assertEquals(3, file.type);
        assertEquals(cache.getAbsolutePath(), file.get(9, ""));

        // Selecting the file also checks its parent app row.
        file.onSelectionChanged(true);
        assertTrue(app.isChecked());
        assertEquals(2048, model.selectedSize);
        model.startClean();
        idleUntil(events, 5);
        assertFalse(cache.exists());
        assertEquals(2048, model.cleanedSize);
        // cleanedSize is the file's 2048, totalSize is the 4096 of com.example.a's package cache,
        // and only one row is left.
        assertEquals(4096, model.totalSize);
        assertEquals(1, items.getItemCount());
    }
}
