/*
 * Drives CacheCleanView over the phone that CacheCleanerTest.setUpPhone builds; the cache file it
 * returns is checked after each delete. setUp opens the page, waits until state is 5 and drains
 * the main looper so the list rows exist. One test checks a group's box and cleans, expecting
 * state 9 and the formatted 2048 on the result page. The other opens an app's details screen from
 * its row popup, then deletes a file through a confirm dialog.
 */
package com.ucweb.master.fileclean.standard;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static com.ucweb.master.ui.page.CleaningPagesTest.open;
import static com.ucweb.master.ui.page.CleaningPagesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.ui.page.CleaningPagesTest;
import com.ucweb.master.ui.view.BootsActionButton;
import com.ucweb.master.ui.view.UcCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanViewTest {
    private Activity activity;
    private File cache;
    private CacheCleanView page;

    @Before
    public void setUp() throws Exception {
        activity = CleaningPagesTest.startApp();
        // an app with 4 KB of cache (system group) and a cache rule file of 2 KB (app group)
        cache = CacheCleanerTest.setUpPhone();
        page = open(activity, new CacheCleanView(activity));
        waitUntil(() -> page.state == 5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        CleaningPagesTest.stopApp();
    }

    /**
     * Rows are counted over group and child views alike, so a given position points at different
     * rows once groups are expanded.
     */
    private View row(int position) {
        return page.listView.getChildAt(position);
    }

    @Test
    public void cleansTheCheckedCacheFilesAndShowsTheResult() throws Exception {
        assertEquals(2, page.adapter.getGroupCount());
        // With both groups collapsed, row 1 is the app group; checking it selects the 2048-byte
        // rule file, the size the result page must show.
        find(row(1), UcCheckBox.class).performClick();
        find(page, BootsActionButton.class).performClick();
        // Cleaning is asynchronous; state 9 is the point at which the test reads the result page.
        waitUntil(() -> page.state == 9);
        assertFalse(cache.exists());
        assertEquals(FileSizeUtil.formatSize(2048, false),
                ((TextView) page.resultPage.findViewById(R.id.clear_size)).getText().toString());
    }

    @Test
    public void tappingAnAppOpensItsDetailsAndAFileIsDeletedAfterTheConfirm() throws Exception {
        page.listView.expandGroup(0);
        page.listView.expandGroup(1);
        // Idling lays out the child rows, which gives four rows in the order the next comment
        // lists.
        shadowOf(Looper.getMainLooper()).idle();
        // rows: system group, its app, app group, its file
        page.listView.performItemClick(row(1), 1, 0);
        // Tapping the app row shows a popup; the first child of its first inner layout is the
        // entry that starts the details activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The started intent names the 4096-byte app in its pkg extra.
        assertEquals("com.example.a", details.getStringExtra("pkg"));

        // Row 3 is the app group's file; tapping it opens a confirm dialog, and its button2
        // deletes the file.
        page.listView.performItemClick(row(3), 3, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertFalse(cache.exists());
    }
}
