/*
 * Runs StandardCleanView end to end over the phone that CacheCleanerTest.setUpPhone builds. The
 * page is opened and the scan waited for with state 5. The app row is tapped open, its file row is
 * tapped to check it, and the action button cleans. The file must be gone and the result page must
 * show the formatted 2048.
 */
package com.ucweb.master.fileclean.standard;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static com.ucweb.master.ui.page.CleaningPagesTest.open;
import static com.ucweb.master.ui.page.CleaningPagesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.ui.page.CleaningPagesTest;
import com.ucweb.master.ui.view.BootsActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StandardCleanViewTest {

    @After
    public void tearDown() {
        CleaningPagesTest.stopApp();
    }

    @Test
    public void scanGoesOnWithoutSignInAndCleansTheCheckedFile() throws Exception {
        Activity activity = CleaningPagesTest.startApp();
        // an app with 4 KB of cache (system group) and a cache rule file of 2 KB (app row)
        File cache = CacheCleanerTest.setUpPhone();
        StandardCleanView page = open(activity, new StandardCleanView(activity));
        waitUntil(() -> page.state == 5);
        shadowOf(Looper.getMainLooper()).idle();

        // the app row opens, then its file row is checked
        page.mListView.performItemClick(page.mListView.getChildAt(1), 1, 1);
        // Idling lays out the opened row's children before position 2 is read.
        shadowOf(Looper.getMainLooper()).idle();
        page.mListView.performItemClick(page.mListView.getChildAt(2), 2, 2);
        // Tapping the file row checks it, so the selection is the 2048-byte file alone.
        assertEquals(2048, page.model.selectedSize);
        find(page, BootsActionButton.class).performClick();
        // The clean is asynchronous; state 9 is the point at which the test reads the result page.
        waitUntil(() -> page.state == 9);
        assertFalse(cache.exists());
        assertEquals(FileSizeUtil.formatSize(2048, false),
                ((TextView) page.mResultPage.findViewById(R.id.clear_size)).getText().toString());
    }
}
