/*
 * Tests RunningCleaner through its notifier, with processes set by ProcessTest.setProcesses and
 * memory from PssShadow. Each listener answers event 3 with proceed, records args.get(2) on event
 * 12 and sets a done flag on event 13; ProcessTest.await polls the main looper until the flag is
 * set. The tests check the freed size per app and the total, that a reset between two starts
 * leaves only the second run's events, and that stopScan still raises event 4.
 */
package com.ucweb.master.memboost.cleaner.running;

import static org.junit.Assert.assertEquals;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.Listener;
import com.ucweb.master.process.ProcessTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessTest.PssShadow.class)
public class RunningCleanerTest {

    @Test
    public void panelBoostScansThenStopsEachAppAndAddsUpWhatWasFreed() throws Exception {
        ProcessTest.setProcesses("com.a", 100, "com.b", 400);
        final RunningCleaner cleaner = new RunningCleaner(2);
        final List<Object> events = new ArrayList<Object>();
        final boolean[] done = new boolean[1];
        cleaner.getNotifier().add(new Listener<RunningAppsModel, PooledMap>() {
            @Override
            public void onEvent(RunningAppsModel sender, int event, PooledMap args) {
                if (event == 3) {
                    // Answering event 3 with proceed is what these tests do to get from the scan
                    // to the stop events.
                    cleaner.proceed();
                } else if (event == 12) {
                    events.add(args.get(2));
                } else if (event == 13) {
                    done[0] = true;
                }
            }
        });
        cleaner.start();
        ProcessTest.await(done);
        // One event 12 per app, in order, each carrying bytes: pid 100 gives 100 * 1024 and pid
        // 400 gives 400 * 1024.
        assertEquals(Arrays.<Object>asList(100 * 1024L, 400 * 1024L), events);
        // releasedSize is their sum, 500 KB.
        assertEquals(500 * 1024L, cleaner.releasedSize);
    }

    @Test
    public void aScanStoppedByResetReportsNothingIntoTheNextRun() throws Exception {
        ProcessTest.setProcesses("com.a", 100, "com.b", 400);
        final RunningCleaner cleaner = new RunningCleaner(2);
        final List<Object> events = new ArrayList<Object>();
        final boolean[] done = new boolean[1];
        cleaner.getNotifier().add(new Listener<RunningAppsModel, PooledMap>() {
            @Override
            public void onEvent(RunningAppsModel sender, int event, PooledMap args) {
                if (event == 3) {
                    events.add(event);
                    cleaner.proceed();
                } else if (event == 4) {
                    events.add(event);
                } else if (event == 12) {
                    events.add(args.get(2));
                } else if (event == 13) {
                    done[0] = true;
                }
            }
        });
        cleaner.start();
        // reset comes right after the first start; the list expected below has a single 3 and no
        // 4, so the first run reports nothing.
        cleaner.reset();
        cleaner.start();
        ProcessTest.await(done);
        // Event 3 is recorded before the two sizes because the listener records it before calling
        // proceed.
        assertEquals(Arrays.<Object>asList(3, 100 * 1024L, 400 * 1024L), events);
        assertEquals(500 * 1024L, cleaner.releasedSize);
    }

    @Test
    public void aStoppedScanStillReportsEvent4() throws Exception {
        ProcessTest.setProcesses("com.a", 100);
        RunningCleaner cleaner = new RunningCleaner(2);
        final boolean[] stopped = new boolean[1];
        cleaner.getNotifier().add(new Listener<RunningAppsModel, PooledMap>() {
            @Override
            public void onEvent(RunningAppsModel sender, int event, PooledMap args) {
                if (event == 4) {
                    stopped[0] = true;
                }
            }
        });
        cleaner.start();
        // stopScan right after start must still lead to event 4, which await waits for.
        cleaner.stopScan();
        ProcessTest.await(stopped);
    }
}
