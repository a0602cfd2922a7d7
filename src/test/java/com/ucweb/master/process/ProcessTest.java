/*
 * Tests the process scan, the per-app database and the force-stop runner against a fake
 * ActivityManager. PssShadow makes each process use as many KB as its pid, and setProcesses resets
 * AppContext and installs a process list. Other test classes reuse both, and the two await
 * helpers, which poll the main looper. setUp runs five processes for four packages and puts
 * com.kept on the keep list. scan runs ScanTask, adds up its progress payloads and checks that
 * they equal the memory of the returned items, which each test then checks by package.
 */
package com.ucweb.master.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug;

import com.ucweb.base.AppContext;
import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.process.scan.ProcessScanner;
import com.ucweb.master.task.ProgressUpdate;
import com.ucweb.master.task.TaskCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessTest.PssShadow.class)
public class ProcessTest {

    /** Each process uses as many KB as its pid. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        /**
         * Answers for pids[0] only, with a single entry, so each call describes one pid.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // otherPss is counted in KB, so pid 100 reports 100 KB, which the scan turns into 100
            // * 1024 bytes.
            info.otherPss = pids[0];
            return new Debug.MemoryInfo[] {info};
        }
    }

    /** Sets the running processes: package, pid pairs; the app itself runs as pid 10. */
    public static void setProcesses(Object... packageAndPid) {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.release();
        AppContext.init(app);
        List<RunningAppProcessInfo> list = new ArrayList<RunningAppProcessInfo>();
        // The app's own process is always in the list, so a scan can be checked to skip it.
        list.add(new RunningAppProcessInfo(app.getPackageName(), 10, new String[] {app.getPackageName()}));
        for (int i = 0; i < packageAndPid.length; i += 2) {
            String pkg = (String) packageAndPid[i];
            // Each process name gets :p and the argument index, so the names stay unique when a
            // package runs twice: com.a twice gives com.a:p0 and com.a:p2.
            list.add(new RunningAppProcessInfo(pkg + ":p" + i, (Integer) packageAndPid[i + 1], new String[] {pkg}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    public static void await(boolean[] done) throws InterruptedException {
        await(() -> done[0]);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, then the assertion fails if the condition still
        // does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() {
        // com.a runs twice, with pids 100 and 200, so the scan must merge them into 300 KB.
        setProcesses("com.a", 100, "com.a", 200, "com.kept", 300, "com.b", 400, "com.c", 500);
        KeepListDao.addToKeepList("com.kept", true);
    }

    private List<ProcessItem> scan() throws Exception {
        final long[] reported = new long[1];
        final boolean[] done = new boolean[1];
        ScanTask task = new ScanTask();
        task.setListener(new TaskCallback() {
            @Override
            public void onProgress(Object... params) {
                Object payload = ((ProgressUpdate[]) params)[0].payload;
                // Progress updates with no payload are skipped; only the ones with a payload count
                // toward the total.
                if (payload != null) {
                    reported[0] += (Long) payload;
                }
            }

            @Override
            public void onResult(Object result) {
                done[0] = true;
            }
        });
        task.execute();
        await(done);
        // The result is read only after onResult, so get returns the finished list.
        List<ProcessItem> items = (List<ProcessItem>) task.get();
        long total = 0;
        for (ProcessItem item : items) {
            total += item.getMemory();
        }
        // The page adds up the payloads as the total it shows.
        assertEquals(total, reported[0]);
        return items;
    }

    @Test
    public void scanSkipsKeptAndSelfAndSumsMemoryPerPackage() throws Exception {
        Map<String, Long> found = new HashMap<String, Long>();
        for (ProcessItem item : scan()) {
            found.put(item.getPackageName(), item.getMemory());
        }
        Map<String, Long> expected = new HashMap<String, Long>();
        // com.a's two processes add up to 300 KB, and com.kept and the app itself are left out.
        expected.put("com.a", 300 * 1024L);
        expected.put("com.b", 400 * 1024L);
        expected.put("com.c", 500 * 1024L);
        assertEquals(expected, found);
    }

    @Test
    public void scanLeavesOutLevelOneAndPreselectsOnlyUnknownApps() throws Exception {
        ProcessItem kept = new ProcessItem("com.b");
        // com.b at level 1 is expected to drop out of the scan; com.c at level 16 stays but is not
        // preselected.
        kept.importance = 1;
        ProcessItem important = new ProcessItem("com.c");
        important.importance = 16;
        AppDatabase.getInstance().saveLevels(Arrays.asList(kept, important));
        Map<String, Boolean> selected = new HashMap<String, Boolean>();
        for (ProcessItem item : scan()) {
            // The value of queryApplicationInfo is what this test takes as the preselection.
            selected.put(item.getPackageName(), item.queryApplicationInfo());
        }
        AppDatabase.getInstance().deleteApps(Arrays.asList("com.b", "com.c"));
        Map<String, Boolean> expected = new HashMap<String, Boolean>();
        expected.put("com.a", true);
        expected.put("com.c", false);
        assertEquals(expected, selected);
    }

    @Test
    public void failedKillsCountUpUntilResetAndLevelsCanBeDropped() {
        AppDatabase db = AppDatabase.getInstance();
        // Counts are kept per package: com.b starts at 1 while com.a is already at 2.
        assertEquals(1, db.incrementFailedTimes("com.a"));
        assertEquals(2, db.incrementFailedTimes("com.a"));
        assertEquals(1, db.incrementFailedTimes("com.b"));
        // The third failure is the one after which the page keeps the app for good.
        assertEquals(3, db.incrementFailedTimes("com.a"));
        // resetFailedTask restarts com.a's count, so the next failure counts as 1 again.
        db.resetFailedTask("com.a");
        assertEquals(1, db.incrementFailedTimes("com.a"));

        ProcessItem item = new ProcessItem("com.a");
        item.importance = 1;
        db.saveLevels(Arrays.asList(item));
        assertEquals(1, db.getLevel("com.a"));
        db.deleteApps(Arrays.asList("com.a"));
        // getLevel gives -1 once no level is stored for the package.
        assertEquals(-1, db.getLevel("com.a"));
    }

    @Test
    public void forceStopOfTwoSelectedAppsReportsWhatWasFreed() throws Exception {
        List<ProcessItem> all = new ProcessScanner<ProcessItem>(ProcessItem.class, null).scan();
        // The first and third scanned items are taken; the freed total below shows they are com.a
        // (100 + 200) and com.b (400).
        List<ProcessItem> items = Arrays.asList(all.get(0), all.get(2));
        final List<Object> stopped = new ArrayList<Object>();
        final Object[] freed = new Object[1];
        final boolean[] done = new boolean[1];
        ProcessKiller killer = new ForceStopTaskRunner(new TaskCallback() {
            @Override
            public void onProgress(Object... params) {
                stopped.add(((ProgressUpdate[]) params)[0].payload);
            }

            @Override
            public void onResult(Object result) {
                freed[0] = result;
                done[0] = true;
            }
        });
        killer.execute(items);
        await(done);
        // Each progress payload is the item that was stopped, in order.
        assertEquals(items, stopped);
        // 700 KB = com.a's 100 + 200 + com.b's 400.
        assertEquals((100 + 200 + 400) * 1024L, freed[0]);
        assertTrue(ShadowProcess.wasKilled(100));
        assertTrue(ShadowProcess.wasKilled(400));
        // pid 300 belongs to com.kept, which was not passed in, so it is not killed.
        assertFalse(ShadowProcess.wasKilled(300));
    }
}
