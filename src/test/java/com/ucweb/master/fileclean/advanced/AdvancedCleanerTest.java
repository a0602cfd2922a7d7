/*
 * Runs AdvancedCleaner's deep scan and clean over a fake external storage, whose files each test
 * lays out first. setUpPhone wipes the storage root, marks it as mounted and seeds the leftover
 * rule for a known app. setUp then records every event the cleaner sends, and the tests wait on
 * these event numbers to tell when a scan or a clean has ended. One test checks where each kind of
 * file is grouped, then selects everything and checks the deletion and the lifetime statistics.
 * The other checks that folders on the saved folder list are left out of the scan.
 */
package com.ucweb.master.fileclean.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.database.FilePathDbHelper;
import com.ucweb.master.database.FolderDao;
import com.ucweb.master.fileclean.standard.CacheCleanerTest;
import com.ucweb.master.fileclean.zutil.advanced.FileGroup;
import com.ucweb.master.fileclean.zutil.advanced.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvancedCleanerTest {

    /**
     * All fake files live under StorageUtils.externalRoot, so deleting this root in setUpPhone
     * leaves each test with an empty storage.
     */
    private static final File root = new File(StorageUtils.externalRoot);
    private final List<Integer> events = new ArrayList<>();
    private final AdvancedCleaner cleaner = new AdvancedCleaner();

    /**
     * setLength gives the file exactly size bytes, creating it if needed, without writing its
     * contents; the parent folders are made first.
     */
    public static File file(String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    /** The leftover rules, the shipped ones among them, know "Gone app" (com.example.gone), whose folder is /gone. */
    public static void addGoneApp() {
        // Any earlier row for this package is deleted first, so exactly one rule remains however
        // often this runs.
        FilePathDbHelper.getInstance().getWritableDatabase().execSQL("delete from softdetail where apkname = ?",
                new Object[] {"com.example.gone"});
        FilePathDbHelper.getInstance().getWritableDatabase().execSQL(
                "insert into softdetail (softChinesename,softEnglishname,apkname,filepath) values (?,?,?,?)",
                new Object[] {"cn", "Gone app", "com.example.gone", "/gone"});
        FilePathDbHelper.getInstance().close();
        FilePathDbHelper.getInstance().close();
    }

    /** An empty, mounted external storage and the Gone app rule. */
    static void setUpPhone() throws Exception {
        AppContext.release();
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtils.deleteFile(root.getPath(), false, false);
        addGoneApp();
    }

    @Before
    public void setUp() throws Exception {
        setUpPhone();
        cleaner.getListeners().add((sender, event, arg) -> events.add(event));
    }

    private void scan() throws Exception {
        cleaner.startScan();
        // scan() returns once event 3 is among the recorded events.
        CacheCleanerTest.idleUntil(events, 3);
    }

    @Test
    public void deepScanSortsTheTreeAndDeletesTheSelection() throws Exception {
        File apk = file("dl/a.apk", 100);
        File log = file("logs/x.log", 30);
        // 10 × 1024 × 1024 = 10,485,760 bytes, and this file is expected at the head of the
        // big-file group.
        File big = file("big.bin", 10 * 1024 * 1024);
        File empty = new File(root, "empty");
        empty.mkdirs();
        // The gone folder matches the /gone path of the Gone app rule, so it is reported as that
        // app's leftover.
        File gone = file("gone/data", 50);
        // getParentFile returns the .thumbnails folder, which the thumbnail group lists as a
        // single item.
        File thumbnails = file("DCIM/.thumbnails/t.jpg", 20).getParentFile();
        scan();

        // There is one group for each of the six kinds laid out above.
        assertEquals(6, cleaner.groups.size());
        assertEquals(thumbnails.getPath(), cleaner.thumbnailGroup.getItem(0).path);
        assertEquals(apk.getPath(), cleaner.apkGroup.getItem(0).path);
        assertEquals("1", cleaner.logItem.path);
        // The log row carries the 30-byte size of x.log.
        assertEquals(30, cleaner.logItem.size);
        assertEquals(big.getPath(), cleaner.bigFileGroup.getItem(0).path);
        assertEquals(empty.getPath(), cleaner.emptyFolders.get(0).path);
        assertEquals("Gone app", cleaner.residualGroup.getItem(0).name);
        assertEquals(gone.getParent(), cleaner.residualGroup.getItem(0).path);

        for (FileGroup group : cleaner.groups) {
            for (FileItem item : group.getItems()) {
                item.setChecked(true);
            }
        }
        // With every item checked, the selection covers the whole size that was found.
        assertEquals(cleaner.totalSize, cleaner.selectedSize);
        // The log and empty-folder rows stand for their files, which are cleaned and counted once.
        long before = CleanStats.getHistoryTotal();
        cleaner.startClean();
        // The loop idles the looper and sleeps 10 ms, up to 1000 times, until event 8 is recorded,
        // which the test treats as the end of the clean.
        for (int i = 0; i < 1000 && !events.contains(8); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Every item has been processed, since status has counted up to itemCount.
        assertEquals(cleaner.itemCount, cleaner.status);
        // The lifetime total grows by exactly the selected size, and only once.
        assertEquals(before + cleaner.selectedSize, CleanStats.getHistoryTotal());
        // a stop once the files are gone counts nothing again
        cleaner.stopClean();
        assertEquals(before + cleaner.selectedSize, CleanStats.getHistoryTotal());
        // The folders are removed too: the empty folder, the gone app's folder and the .thumbnails
        // folder.
        for (File f : new File[] {apk, log, big, empty, gone.getParentFile(), thumbnails}) {
            assertFalse(f.getPath(), f.exists());
        }
    }

    @Test
    public void folderInFolderListIsSkipped() throws Exception {
        file("keep/x.log", 30);
        file("gone/data", 50);
        // Both top-level folders are saved to the folder list, each with a different second
        // argument, before the scan.
        FolderDao.getInstance().saveFolder(new File(root, "keep").getPath(), 0);
        FolderDao.getInstance().saveFolder(new File(root, "gone").getPath(), 1);
        scan();
        // Every file on the fake storage lies inside a listed folder, so no group is made and
        // nothing is counted.
        assertEquals(0, cleaner.groups.size());
        assertEquals(0, cleaner.totalSize);
    }
}
