/*
 * Drives DepthClearView under Robolectric over files made by AdvancedCleanerTest: an apk, a log, a
 * 10*1024*1024 file and an empty folder. setUp starts the app, makes the files, opens the page,
 * waits until scanState is 4 and drains the main looper so the list rows exist before a test
 * touches them. The tests cover cleaning the preselected groups, deleting a tapped row after its
 * confirm dialog, the progress bar during a second scan, and a startScan call made right after
 * onEnter. tearDown stops the app so each test gets a fresh one.
 */
package com.ucweb.master.fileclean.advanced;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static com.ucweb.master.ui.page.CleaningPagesTest.open;
import static com.ucweb.master.ui.page.CleaningPagesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.ui.page.CleaningPagesTest;
import com.ucweb.master.ui.view.BootsActionButton;
import com.ucweb.master.ui.view.SmoothProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DepthClearViewTest {
    /**
     * The log, the big file and the empty folder are kept so the tests can check which of them a
     * clean removed.
     */
    private File log;
    private File big;
    private File empty;
    private DepthClearView page;

    @Before
    public void setUp() throws Exception {
        Activity activity = CleaningPagesTest.startApp();
        AdvancedCleanerTest.setUpPhone();
        AdvancedCleanerTest.file("dl/a.apk", 100);
        log = AdvancedCleanerTest.file("logs/x.log", 30);
        big = AdvancedCleanerTest.file("big.bin", 10 * 1024 * 1024);
        // Two getParentFile calls go from logs/x.log back to the folder the helper writes into, so
        // the empty folder sits beside logs and big.bin.
        empty = new File(log.getParentFile().getParentFile(), "empty");
        empty.mkdirs();
        page = open(activity, new DepthClearView(activity));
        // The scan does not run on the test thread, so waitUntil polls until scanState is 4, the
        // state every test here waits for after a scan.
        waitUntil(() -> page.scanState == 4);
        // Idling the main looper runs the UI work posted by the scan, so the adapter and the list
        // rows show its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        CleaningPagesTest.stopApp();
    }

    @Test
    public void deletesTheLogsAndEmptyFoldersItSelectsAndShowsTheResult() throws Exception {
        // The files made in setUp give four groups.
        assertEquals(4, page.adapter.getGroupCount());
        // preselected: the log files and the empty folders
        long selected = page.model.selectedSize;
        find(page, BootsActionButton.class).performClick();
        // The clean is also asynchronous; the result page is read only once scanState reaches 7.
        waitUntil(() -> page.scanState == 7);
        assertFalse(log.exists());
        assertFalse(empty.exists());
        // The big file is not preselected, so it must survive the clean.
        assertTrue(big.exists());
        assertEquals(FileSizeUtil.formatSize(selected, false),
                ((TextView) page.resultPage.findViewById(R.id.clear_size)).getText().toString());
    }

    @Test
    public void tappedFileIsDeletedAfterTheConfirm() throws Exception {
        // The big-file group is found by identity in the model's group list, not at a fixed
        // position.
        int bigGroup = page.model.groups.indexOf(page.model.bigFileGroup);
        page.listView.expandGroup(bigGroup);
        shadowOf(Looper.getMainLooper()).idle();
        // Only this group is expanded, so each group before it takes one row and its first child
        // comes right after it: bigGroup 2 gives row 3.
        int row = bigGroup + 1;
        page.listView.performItemClick(page.listView.getChildAt(row), row, 0);
        // button2 of the confirm dialog goes ahead with the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertFalse(big.exists());
        // The group loses its only file and drops out, leaving 3 of the 4 groups.
        assertEquals(3, page.adapter.getGroupCount());
    }

    @Test
    public void scanMovesTheProgressBar() throws Exception {
        final SmoothProgressBar bar = find(page, SmoothProgressBar.class);
        // seen[0] takes the bar's max and seen[1] its progress, read inside the listener.
        final int[] seen = new int[2];
        // Listeners run newest first, so at the scan-done event the bar still shows the last
        // progress event.
        page.model.getListeners().addListener(new DefaultListener() {
            @Override
            public void onEvent(Object sender, int event, PooledMap data) {
                if (event == 3) {
                    seen[0] = bar.getMax();
                    seen[1] = bar.getProgress();
                }
            }
        });
        // leave the page and come back: a new scan
        page.onEnter();
        // Exit, load and becoming visible again start the second scan, which runs while the
        // listener is attached.
        page.onExit();
        page.onLoad(null);
        page.onVisibilityChanged(true);
        waitUntil(() -> page.scanState == 4);
        // The bar's max equals the model's itemCount, and some progress was shown before the
        // scan-done event.
        assertEquals(page.model.itemCount, seen[0]);
        assertTrue(seen[1] > 0);
    }

    @Test
    public void rootAnswerAfterLeavingStartsNoScan() throws Exception {
        page.onEnter();
        // what the root callback does when the answer comes late
        page.startScan();
        // After onEnter, startScan leaves scanState at 0: no scan begins.
        assertEquals(0, page.scanState);
        page.onExit();
        page.onLoad(null);
        // A normal exit, load and show still reach scanState 4, so the call that was ignored does
        // not block the next scan.
        page.onVisibilityChanged(true);
        waitUntil(() -> page.scanState == 4);
    }
}
