/*
 * Exercises the app's SQLite DAOs under Robolectric: the keep list, the cache whitelist, saved
 * folders, stored app infos and the leftover-file rules. Several tests change rows with raw SQL
 * through a helper's writable database and then check that the DAO sees the change. The table and
 * column names used here must therefore match the schema. setUp rebinds AppContext to this test's
 * application before any helper opens its database.
 */
package com.ucweb.master.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.CleanRule;
import com.ucweb.master.clearmaster.model.JunkItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void setUp() {
        AppContext.release();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepListAddContainsRemove() {
        KeepListDao.addToKeepList("com.example.kept", true);
        assertTrue(KeepListDao.isInKeepList("com.example.kept"));
        KeepListDbHelper helper = KeepListDbHelper.getInstance();
        // The row is removed with raw SQL rather than through the DAO, so the lookup below must
        // read the table instead of remembering the earlier add.
        helper.getWritableDatabase().execSQL("delete from keeplist where packagename=?", new Object[] {"com.example.kept"});
        helper.close();
        assertFalse(KeepListDao.isInKeepList("com.example.kept"));
    }

    @Test
    public void cacheWhitelistAddContainsRemove() {
        WhitelistDao.addToWhitelist("com.example.white");
        assertTrue(WhitelistDao.isInWhitelist("com.example.white"));
        WhitelistDbHelper helper = WhitelistDbHelper.getInstance();
        // Same pattern as the keep list, here for the cache_whitelist table.
        helper.getWritableDatabase().execSQL("delete from cache_whitelist where packagename=?", new Object[] {"com.example.white"});
        helper.close();
        assertFalse(WhitelistDao.isInWhitelist("com.example.white"));
    }

    @Test
    public void savedFolderReplacesOnlyItsOwnSubfolders() {
        FolderDao dao = FolderDao.getInstance();
        // The order matters: the subfolder and the look-alike are saved first, then the parent
        // folder.
        dao.saveFolder("/sdcard/Music/Rock", 0);
        dao.saveFolder("/sdcard/MusicVideos", 0);
        dao.saveFolder("/sdcard/Music", 0);
        // Saving /sdcard/Music drops the saved /sdcard/Music/Rock beneath it. /sdcard/MusicVideos
        // only shares a name prefix, so it stays.
        assertFalse(dao.containsFolder("/sdcard/Music/Rock"));
        assertTrue(dao.containsFolder("/sdcard/MusicVideos"));
    }

    @Test
    public void appInfosKeepInstalledAppsAndDropOthers() {
        JunkItem self = new JunkItem();
        self.setLabel("Cleaner");
        // The test's own package is installed under Robolectric, while com.example.gone is not.
        self.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        JunkItem gone = new JunkItem();
        gone.setLabel("Gone");
        gone.setPackageName("com.example.gone");
        AppInfoDao.insertAppInfos(Arrays.asList(self, gone));

        // Only the installed app comes back, with its label and package name intact.
        ArrayList<JunkItem> loaded = AppInfoDao.loadAppInfos();
        assertEquals(1, loaded.size());
        assertEquals("Cleaner", loaded.get(0).getLabel());
        assertEquals(self.getPackageName(), loaded.get(0).getPackageName());
        // A second load still returns the same single entry, so loading does not lose the kept
        // app.
        assertEquals(1, AppInfoDao.loadAppInfos().size());
    }

    @Test
    public void leftoverRulesFoundByPackage() {
        FilePathDbHelper helper = FilePathDbHelper.getInstance();
        // apkname holds a comma-separated list of packages for a single rule.
        helper.getWritableDatabase().execSQL("insert into softdetail (softChinesename,softEnglishname,apkname,filepath) values (?,?,?,?)",
                new Object[] {"cn", "Example", "com.example.a,com.example.b", "/example"});
        helper.getWritableDatabase().execSQL("insert into softdetail (softChinesename,softEnglishname,apkname,filepath) values (?,?,?,?)",
                new Object[] {"cn", "Other", "com.other", "/other"});
        helper.close();
        helper.close();

        // com.example.b is the second entry in the first row's list and matches only that row; the
        // unrelated com.other row is not returned.
        List<CleanRule> rules = SoftDetailDao.searchSoftDetails("com.example.b");
        assertEquals(1, rules.size());
        // The title comes from softEnglishname, the file name from filepath, and getPackages
        // returns the whole apkname list.
        assertEquals("Example", rules.get(0).getTitle());
        assertEquals("/example", rules.get(0).getFileName());
        assertEquals("com.example.a,com.example.b", rules.get(0).getPackages());
    }
}
