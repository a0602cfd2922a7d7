/*
 * Tests the boxes BoxManager stores in the Robolectric database: naming a box, adding and removing
 * apps, counting and listing them, and the events its notifier sends. Each test takes a fresh id
 * from nextCategoryId, and the row count is measured relative to what is already stored. setUp
 * rebinds AppContext to the current test's application before any database access.
 */
package com.ucweb.master.boostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ucweb.base.AppContext;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.boostbox.data.BoostBox;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.boostbox.db.BoostBoxEntry;
import com.ucweb.master.boostbox.db.BoxQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoxManagerTest {
    private final BoxManager bm = BoxManager.getInstance();

    @Before
    public void setUp() {
        AppContext.release();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void boxWithTwoAppsReadsBack() {
        // The count is taken before anything is added, so the check below holds however many rows
        // the table already has.
        int entries = new BoxQuery<BoostBoxEntry>(BoostBoxEntry.class).queryAll().size();
        int id = bm.nextCategoryId();
        bm.saveCategory(id, "Games");
        bm.addApp(id, "com.example.a");
        bm.addApp(id, "com.example.b");

        assertEquals("Games", bm.getBoxName(id));
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), BoxItem.toIdList(bm.getApps(id)));
        assertEquals(2, bm.getAppCount(id));
        assertEquals(Arrays.asList("com.example.a"), BoxItem.toIdList(bm.getFirstApps(id, 1)));
        // The two adds give two new BoostBoxEntry rows, one per app; saving the box name adds
        // none.
        assertEquals(entries + 2, new BoxQuery<BoostBoxEntry>(BoostBoxEntry.class).queryAll().size());
        boolean listed = false;
        // Only boxes whose state is 1 are returned, and a freshly saved box must be among them.
        for (BoostBox box : bm.getBoxes(new BoxManager.BoxFilter() {
            public boolean accept(BoostBox box) {
                return box.getState() == 1;
            }
        })) {
            // |= keeps the flag set once any box matches, while the loop still visits the
            // remaining boxes.
            listed |= box.id == id && box.title.equals("Games");
        }
        assertTrue(listed);
    }

    @Test
    public void savingAnExistingBoxRenamesIt() {
        int id = bm.nextCategoryId();
        // An id that has not been saved yet reads back with an empty name, not null.
        assertEquals("", bm.getBoxName(id));
        bm.saveCategory(id, "One");
        int count = bm.getCategoryCount();
        bm.saveCategory(id, "Two");
        assertEquals("Two", bm.getBoxName(id));
        // Saving an existing id replaces its name without adding a category.
        assertEquals(count, bm.getCategoryCount());
        // Worked case: if id is 7, that id is now taken, so the next free id is 8.
        assertEquals(id + 1, bm.nextCategoryId());
    }

    @Test
    public void addedAppIsNewOnceAndRemovalDropsIt() {
        final List<Integer> events = new ArrayList<>();
        DefaultListener listener = new DefaultListener() {
            public void onEvent(Object sender, int event, PooledMap arg) {
                events.add(event);
            }
        };
        int id = bm.nextCategoryId();
        // The listener is registered before saving, so the events from the save, both adds and the
        // removal are all recorded.
        bm.getNotifier().addListener(listener);
        bm.saveCategory(id, "Box");
        bm.addApp(id, "com.example.a");
        // A second add of the same package is ignored: the count stays at 1, and the app is listed
        // as new only once.
        bm.addApp(id, "com.example.a");
        assertEquals(1, bm.getAppCount(id));
        assertEquals(Arrays.asList("com.example.a"), bm.getNewApps(id));

        bm.removeApp(id, "com.example.a");
        // The listener is removed before the asserts, so later notifier events do not land in this
        // list.
        bm.getNotifier().remove(listener);
        assertEquals(0, bm.getAppCount(id));
        assertTrue(bm.getNewApps(id).isEmpty());
        // The first recorded event must be 3 and the last must be 4, whatever comes in between.
        assertEquals(Integer.valueOf(3), events.get(0));
        assertEquals(Integer.valueOf(4), events.get(events.size() - 1));
    }
}
