/*
 * Exercises the main activity's scene navigation under Robolectric. start builds the activity and
 * settles the looper, and the helpers read the SceneLayout's current page and send back presses
 * the way the window does. The tests cover the home page and its entries, an entry page and back,
 * a stack of pushed pages unwound by a top bar button, figures refreshed on resume, leaving after
 * two backs, and the reminder extra that opens deep clean.
 */
package com.ucweb.master.activity;

import static com.ucweb.master.ui.page.CleaningPagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.main.PageScenePages;
import com.ucweb.master.mainpage.CleanupRecordsView;
import com.ucweb.master.ui.view.PageTopContainer;

import com.ucweb.master.fileclean.advanced.DepthClearView;
import com.ucweb.master.mainpage.MainPage;
import com.ucweb.master.mainpage.entry.MainEntryView;
import com.ucweb.master.mainpage.percent.MainPercentView;
import com.ucweb.master.ui.page.MemoryBootsPage;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private ActivityController<MainClearActivity> controller;

    private MainClearActivity start(Intent intent) {
        // setup runs the activity from create through resume before the looper is settled.
        controller = Robolectric.buildActivity(MainClearActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.close();
    }

    static void settle() {
        // Advances the main looper by three seconds of clock time, so delayed posts and their
        // follow-ups run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits (bounded) for the home page's rings to be filled by their background read. */
    static TextView ringText(MainClearActivity activity) throws InterruptedException {
        TextView percent = (TextView) activity.findViewById(R.id.big_available_memory_textview);
        // At most 100 rounds of a 20 ms sleep plus a settle; the text stays empty until the
        // background read lands.
        for (int i = 0; i < 100 && percent.getText().length() == 0; i++) {
            Thread.sleep(20);
            settle();
        }
        return percent;
    }

    static View currentPage(MainClearActivity activity) {
        return find(activity.getWindow().getDecorView(), SceneLayout.class).getCurrentView();
    }

    /** Back as the window delivers it: the views' pre-IME pass first, then the activity. */
    static void pressBack(MainClearActivity activity) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (!activity.getWindow().getDecorView().dispatchKeyEventPreIme(down)) {
            activity.dispatchKeyEvent(down);
        }
        settle();
    }

    @Test
    public void startsOnTheHomePageWithItsRingsAndFourEntries() throws InterruptedException {
        MainClearActivity activity = start(new Intent());
        View page = currentPage(activity);
        assertTrue(page instanceof MainPage);
        assertNotNull(find(page, MainPercentView.class));
        assertTrue(ringText(activity).getText().length() > 0);
        assertEquals(4, find(page, MainEntryView.class).getAdapter().getCount());
    }

    @Test
    public void anEntryOpensItsPageAndBackReturnsHome() {
        MainClearActivity activity = start(new Intent());
        ListView entries = find(currentPage(activity), MainEntryView.class);
        // Clicks the first entry with no view, which must open MemoryBootsPage.
        entries.performItemClick(null, 0, 0);
        settle();
        assertTrue(currentPage(activity) instanceof MemoryBootsPage);

        pressBack(activity);
        assertTrue(currentPage(activity) instanceof MainPage);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFaqsBackButtonLandsOnHomeWithNothingAbove() {
        MainClearActivity activity = start(new Intent());
        PageScenePages pages = InstanceRegistry.getOrCreate(PageScenePages.class);
        // Pushes two pages by id, settling after each so the first push finishes before the second
        // begins.
        pages.push(null, 10);
        settle();
        pages.push(null, 11);
        settle();
        find(currentPage(activity), PageTopContainer.class).getLeftContainer().performClick();
        settle();
        assertTrue(currentPage(activity) instanceof MainPage);
        // A depth of 1 means the button dropped both pushed pages, not just the top one.
        assertEquals(1, find(activity.getWindow().getDecorView(), SceneLayout.class).getDepth());
    }

    @Test
    public void theHomePageReadsItsFiguresAgainWhenTheAppComesBack() {
        MainClearActivity activity = start(new Intent());
        TextView total = (TextView) find(currentPage(activity), CleanupRecordsView.class).getChildAt(1);
        String before = total.getText().toString();
        // Adds 3 MiB (3145728 bytes) to the stored total; the text read before must change once
        // pause and resume make the home page read its figures again.
        CleanStats.addCleanedSize(3 * 1024 * 1024);
        controller.pause().resume();
        settle();
        assertNotEquals(before, total.getText().toString());
    }

    @Test
    public void twoBacksOnTheHomePageLeave() {
        MainClearActivity activity = start(new Intent());
        pressBack(activity);
        // The first back on home does not leave; only the second finishes the activity.
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theJunkReminderOpensDeepClean() {
        // The from_notify extra makes the activity open on DepthClearView, and back from it still
        // lands on home.
        MainClearActivity activity = start(new Intent().putExtra("from_notify", true));
        assertTrue(currentPage(activity) instanceof DepthClearView);
        pressBack(activity);
        assertTrue(currentPage(activity) instanceof MainPage);
    }
}
