/*
 * Robolectric tests for the manager pages (about, FAQ, app manager, settings, uninstall, storage
 * rank, data usage, folder ignore list, APK manager, recycle bin), each opened on a fresh activity
 * with the default theme. Unlike CleaningPagesTest, open here idles only after the page is
 * visible, and await sleeps in real time before each looper idle so background threads can finish.
 * Fake apps are created by writing a dummy APK file, with a size derived from the uid, and
 * registering a PackageInfo with the shadow package manager; some tests also write rows straight
 * into the app's databases or preferences. tearDown clears the shared animation scheduler so later
 * tests start with it idle.
 */
package com.ucweb.master.ui.page;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ManagerPagesTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Only AppContext and the theme are attached here; UiScheduler is not.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.attach(activity);
        ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
    }

    @After
    public void tearDown() {
        // the pages' animations leave the shared animation scheduler, so it is idle for later tests
        CleaningPagesTest.resetAnimations();
        AppContext.detach();
        AppContext.release();
    }

    /** Shows the page the way SceneLayout does on a push: onLoad, then onVisibilityChanged. */
    private <T extends SceneViewBase> T open(T page) {
        activity.setContentView(page);
        page.onLoad(null);
        // onVisibilityChanged follows onLoad directly, and the single idle afterwards runs the
        // work posted by both calls.
        page.onVisibilityChanged(true);
        idle();
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // 100 rounds of 50 ms sleep followed by an idle; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    private PackageInfo install(String pkg, int flags, int uid) throws Exception {
        File apk = new File(activity.getCacheDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        // The APK holds 1000 × uid zero bytes, so the uid also sets the file size: uid 3 gives
        // 3000 bytes.
        out.write(new byte[1000 * uid]);
        out.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // ApplicationInfo.FLAG_SYSTEM in the flags makes the app count as a system app on the
        // uninstall page.
        pi.applicationInfo.flags = flags;
        pi.applicationInfo.uid = uid;
        // sourceDir points at the dummy file, so pages that measure the APK read its length.
        pi.applicationInfo.sourceDir = apk.getPath();
        shadowOf(activity.getPackageManager()).installPackage(pi);
        return pi;
    }

    @Test
    public void aboutShowsVersionWithoutItsLastPart() {
        AboutPage page = open(new AboutPage(activity));
        assertEquals("Version 1", ((TextView) page.findViewById(R.id.about_version_textview)).getText().toString());
    }

    @Test
    public void faqLoadsTheHtmlOfItsLanguage() throws Exception {
        QuestionPage page = open(new QuestionPage(activity));
        // With the default English locale the WebView loads question_en.html from the assets.
        assertEquals("file:///android_asset/question_en.html", shadowOf(find(page, WebView.class)).getLastLoadedUrl());
        InputStream in = activity.getAssets().open("question_en.html");
        // Reading one positive byte shows that the asset exists and is not empty.
        assertTrue(in.read() > 0);
        in.close();
    }

    @Test
    public void appManagerBatteryRowOpensPowerUsage() {
        AppManagePage page = open(new AppManagePage(activity));
        ListView list = find(page, ListView.class);
        // Row 0 is the battery row; a null view is enough, since only the position is used.
        list.performItemClick(null, 0, 0);
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsRowsAndBarsWriteQuickSettings() {
        SettingsPage page = open(new SettingsPage(activity));
        page.findViewById(R.id.settings_shake_vibration).performClick();
        page.findViewById(R.id.settings_clean_reminder).performClick();
        ((SeekBar) page.findViewById(R.id.quicksetting_shake_seekbar_timespace)).setProgress(4);
        ((SeekBar) page.findViewById(R.id.quicksetting_shake_seekbar_sensitivity)).setProgress(5);
        SharedPreferences prefs = activity.getSharedPreferences("QuickSettings", 0);
        // Both switches default to true in these reads, so false shows that one click turned each
        // of them off.
        assertFalse(prefs.getBoolean("shake_checkbox_vibrate", true));
        assertFalse(prefs.getBoolean("clean_reminder_checkbox", true));
        assertEquals(4, prefs.getInt("shake_seekbar_timespace", 1));
        assertEquals(5, prefs.getInt("seekbar_sensitivity", 2));
        // The labels must show "10min" for progress 4 and "50" for progress 5.
        assertEquals("10min", ((TextView) page.findViewById(R.id.quicksetting_shake_seekbar_timespace_value)).getText().toString());
        assertEquals("50", ((TextView) page.findViewById(R.id.quicksetting_shake_seekbar_sensitivity_value)).getText().toString());
    }

    @Test
    public void settingsDesktopShortcutTargetsTheShortcutActivity() {
        SettingsPage page = open(new SettingsPage(activity));
        page.findViewById(R.id.Qsettings_send_desktop).performClick();
        // The first broadcast sent after the click must be the launcher's install-shortcut action.
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut must launch ClearShortcutActivity.
        assertEquals("com.ucweb.master.activity.ClearShortcutActivity", target.getComponent().getClassName());
    }

    @Test
    public void settingsWidgetRowShowsTheHintDialog() {
        SettingsPage page = open(new SettingsPage(activity));
        page.findViewById(R.id.Qsettings_add_widget).performClick();
        // The hint dialog must be showing right after the click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uninstallListsAppsWithSizesAndPromptsForTheSelection() throws Exception {
        install("com.example.user", 0, 3);
        install("com.example.sys", ApplicationInfo.FLAG_SYSTEM, 2);
        final AppUninstallPage page = open(new AppUninstallPage(activity));
        // State 2 is awaited before the lists are checked.
        await(() -> page.state == 2);
        // Only the app without FLAG_SYSTEM is in the user list, and its size is the 3000-byte file
        // written by install.
        assertEquals(1, page.userApps.size());
        assertEquals(3000, page.userApps.get(0).getSize());
        // Neither app has a label of its own, so the package name is shown.
        assertEquals("com.example.sys", page.systemApps.get(0).getLabel());
        // With the system group expanded, flat positions are 0 user group, 1 user app, 2 system
        // group, 3 system app.
        page.listView.expandGroup(1);
        // flat rows: user group, its app, system group, its app
        page.listView.performItemClick(null, 3, 0);
        // Choosing a system app shows the no-root toast and leaves the app unpinned.
        assertEquals(activity.getString(R.string.select_system_app_no_root_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(page.systemApps.get(0).isPinned());
        // Position 1 pins the user app, so the action button prompts to delete that package.
        page.listView.performItemClick(null, 1, 0);
        find(page, com.ucweb.master.ui.view.BootsActionButton.class).performClick();
        // The delete prompt is started for a result, so it is read with
        // getNextStartedActivityForResult.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, prompt.getAction());
        assertEquals("package:com.example.user", prompt.getDataString());
    }

    @Test
    public void storageRankOrdersAppsBySizeAndUninstallsARow() throws Exception {
        android.content.pm.PackageStats small = new android.content.pm.PackageStats("com.example.small");
        small.codeSize = 100;
        android.content.pm.PackageStats big = new android.content.pm.PackageStats("com.example.big");
        big.codeSize = 5000;
        big.dataSize = 10;
        // addPackage is given both the installed PackageInfo and stats, so each app has a code
        // size the page can rank.
        shadowOf(activity.getPackageManager()).addPackage(install("com.example.small", 0, 1), small);
        shadowOf(activity.getPackageManager()).addPackage(install("com.example.big", 0, 2), big);
        // no sizes kept from an earlier run
        com.ucweb.master.database.AppInfoDbHelper.getInstance().getWritableDatabase().execSQL("delete from appinfos");
        final StorageRankPage page = open(new StorageRankPage(activity));
        await(() -> page.items.size() == 2);
        assertEquals("com.example.big", page.items.get(0).getPackageName());
        // The priority is the sum of the stats: 5000 code + 10 data = 5010, which puts
        // com.example.big ahead of the 100-byte app.
        assertEquals(5010, page.items.get(0).getPriority());
        // The preference is set before the click, and the click is then expected to start an
        // activity directly with the package URI.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("memory_uninstall_checked", true).commit();
        // The row view is built from the adapter directly, so the button can be clicked without a
        // layout pass.
        page.adapter.getView(0, null, find(page, ListView.class)).findViewById(R.id.rank_item_uninstall_button).performClick();
        assertEquals("package:com.example.big", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dataUsageRanksAppsByTraffic() throws Exception {
        install("com.example.light", 0, 1);
        install("com.example.heavy", 0, 2);
        android.database.sqlite.SQLiteDatabase db = com.ucweb.master.database.AppInfoDbHelper.getInstance().getWritableDatabase();
        // Traffic rows are written straight into the netflow table: 100 for light and 900 for
        // heavy.
        db.execSQL("insert into netflow (appname,packagename,uid,icon,flow) values(?,?,?,?,?)", new Object[] {"Light", "com.example.light", 1, null, 100});
        db.execSQL("insert into netflow (appname,packagename,uid,icon,flow) values(?,?,?,?,?)", new Object[] {"Heavy", "com.example.heavy", 2, null, 900});
        DataUsagePage page = open(new DataUsagePage(activity));
        assertEquals(2, page.usageList.size());
        // The heavier app comes first; getPath returns the package name for these entries.
        assertEquals("com.example.heavy", page.usageList.get(0).getPath());
    }

    @Test
    public void folderIgnoreListShowsTheExcludedFolders() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String root = android.os.Environment.getExternalStorageDirectory().getPath();
        // Saves root/Music in FolderDao with 0 as the second argument.
        com.ucweb.master.database.FolderDao.getInstance().saveFolder(root + "/Music", 0);
        FolderIgnoreListPage page = open(new FolderIgnoreListPage(activity));
        boolean shown = false;
        for (int i = 0; i < page.adapter.getChildrenCount(0); i++) {
            // The folder only has to appear somewhere among group 0's children, so the loop ORs
            // every child's check.
            shown |= ((String) page.adapter.getChild(0, i)).endsWith("/Music");
        }
        assertTrue(shown);
        assertEquals(View.VISIBLE, find(page, android.widget.ExpandableListView.class).getVisibility());
    }

    @Test
    public void folderEditPageAddsACheckedFolder() {
        File root = android.os.Environment.getExternalStorageDirectory();
        // Marked mounted after getExternalStorageDirectory and before the page loads, which is
        // when the page reads the state.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File music = new File(root, "Music");
        music.mkdirs();
        FolderIgnoreListEditPage page = new FolderIgnoreListEditPage(activity);
        activity.setContentView(page);
        // Load parameter key 1 holds the folder to show, here the storage root.
        page.onLoad(com.ucweb.base.pool.PooledMap.obtain().put(1, root.getPath()));
        idle();
        // Music is the only folder this test creates, so the first checkbox is expected to belong
        // to its row, and one click saves it.
        find(page, com.ucweb.master.ui.view.UcCheckBox.class).performClick();
        assertTrue(com.ucweb.master.database.FolderDao.getInstance().containsFolder(music.getPath()));
    }

    @Test
    public void folderEditPageCopesWithNoCardAGoneFolderAndAnyFolderName() {
        File root = android.os.Environment.getExternalStorageDirectory();
        File inner = new File(root, "a[b/c");
        inner.mkdirs();
        FolderIgnoreListEditPage page = new FolderIgnoreListEditPage(activity);
        activity.setContentView(page);
        // two visits without a card
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        page.onLoad(null);
        page.onLoad(null);
        // then a folder deleted since it was saved
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A path that was never created stands in for a folder deleted after it was saved; the
        // page must load without showing the no-card view.
        page.onLoad(com.ucweb.base.pool.PooledMap.obtain().put(1, root + "/gone"));
        idle();
        assertEquals(null, page.findViewById(R.id.filemgr_tv_no_sdcard));
        // the crumb of a folder named with "[" goes up to it
        page.onLoad(com.ucweb.base.pool.PooledMap.obtain().put(1, inner.getPath()));
        idle();
        // The crumb path contains "[", which must be matched as an ordinary character; under /a[b
        // the list must hold exactly one entry, c.
        find(page, com.ucweb.master.ui.view.UcTreeListView.class).setPath("/a[b");
        assertEquals(1, find(page, ListView.class).getAdapter().getCount());
    }

    @Test
    public void apkManagerShowsTheListWhenALaterScanFindsAnApk() throws Exception {
        File download = new File(android.os.Environment.getExternalStorageDirectory(), "download");
        download.mkdirs();
        final ApkManagePage page = open(new ApkManagePage(activity));
        await(() -> page.state == 2);
        // An empty download folder gives state 2 with the empty view showing.
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());

        // onEnter followed by onLoad and onVisibilityChanged visits the page again, so the APK
        // copied in between is found by a second scan.
        page.onEnter();
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), new File(download, "copy.apk").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        page.onLoad(null);
        page.onVisibilityChanged(true);
        // Waits for both the finished state and the found APK, so the list view's visibility is
        // checked after the rescan.
        await(() -> page.state == 2 && page.appList.size() == 1);
        assertEquals(View.VISIBLE, page.listView.getVisibility());
    }

    @Test
    public void apkManagerFindsAnInstalledAppsApkAndDeletesTheSelection() throws Exception {
        File download = new File(android.os.Environment.getExternalStorageDirectory(), "download");
        download.mkdirs();
        // the build's own resource package is an archive of this (installed) app
        File apk = new File(download, "copy.apk");
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        final ApkManagePage page = open(new ApkManagePage(activity));
        await(() -> page.state == 2);
        assertEquals(1, page.appList.size());
        // An archive of the installed app itself gets status 1 and is pinned before any tap.
        assertEquals(1, page.appList.get(0).getStatus());
        assertTrue(page.appList.get(0).isPinned());

        // The action button deletes the pinned APK: the file must be gone and the list empty.
        find(page, com.ucweb.master.ui.view.BootsActionButton.class).performClick();
        idle();
        assertTrue(!apk.exists() && page.appList.isEmpty());
    }

    @Test
    public void recycleBinScansTheBackupFolder() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        final AppRecyclePage page = open(new AppRecyclePage(activity));
        // With storage mounted and no backups, the empty view shows the text that nothing was
        // found to scan.
        await(() -> page.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.recyle_not_scan_app), page.emptyView.getText().toString());
    }
}
