/*
 * Robolectric tests of the base layers: an event dispatcher that replays resolved events to new
 * listeners, app-state observers and the instance registry, recyclable maps, and a background task
 * whose end is posted to the main looper. One shared Recorder logs event ids and state ids into a
 * single list, so each assertion compares a sequence of ints.
 */
package com.ucweb.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.lifecycle.StateObserver;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.base.tracking.DefaultDispatcher;
import com.ucweb.base.tracking.Listener;
import com.ucweb.base.tracking.Resolver;
import com.ucweb.base.util.Box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayersTest {

    private static final class Recorder implements Listener<Object, PooledMap>, StateObserver {
        final List<Integer> events = new ArrayList<Integer>();

        @Override
        public void onEvent(Object sender, int event, PooledMap arg) {
            events.add(event);
        }

        @Override
        public void onStateChanged(int stateId) {
            events.add(stateId);
        }
    }

    @Test
    public void dispatcherDeliversEventsAndReplaysResolvedOnesToNewListeners() {
        DefaultDispatcher dispatcher = new DefaultDispatcher();
        final Object owner = new Object();
        dispatcher.setResolver(new Resolver<Object, PooledMap>(owner) {
            @Override
            public PooledMap resolve(int event, Box<Boolean> hasValue) {
                // Only event 2 reports a value, so of the ids 1 and 2 given to addListener, only 2
                // is replayed when the listener registers.
                hasValue.value = event == 2;
                return null;
            }
        });
        Recorder late = new Recorder();
        dispatcher.addListener(late, 1, 2);
        assertEquals(java.util.Arrays.asList(2), late.events);

        // The test expects event 5 to arrive even though the listener named only 1 and 2, so those
        // ids govern replay rather than filtering later dispatches.
        dispatcher.dispatch(5, PooledMap.single("x"));
        assertEquals(java.util.Arrays.asList(2, 5), late.events);

        dispatcher.remove(late);
        dispatcher.dispatch(6, null);
        assertEquals(2, late.events.size());
    }

    @Test
    public void lateObserversGetTheStatesReachedAndTheRegistryEmptiesOnDestroy() {
        AppState.create();
        AppState.start();
        Recorder started = new Recorder();
        // After create and start, a late observer receives both states reached, in order.
        AppState.observers.addObserver(started);
        assertEquals(java.util.Arrays.asList(StateObserver.CREATED, StateObserver.STARTED), started.events);

        StringBuilder first = InstanceRegistry.getOrCreate(StringBuilder.class);
        assertSame(first, InstanceRegistry.getOrCreate(StringBuilder.class));

        AppState.stop();
        Recorder stopped = new Recorder();
        AppState.observers.addObserver(stopped);
        // Once stopped, a new observer is replayed only CREATED.
        assertEquals(java.util.Arrays.asList(StateObserver.CREATED), stopped.events);

        AppState.start();
        AppState.stop();
        AppState.destroy();
        assertEquals(StateObserver.DESTROYED, (int) started.events.get(started.events.size() - 1));
        // Destroy empties the registry, so the same class now yields a new instance.
        assertNotSame(first, InstanceRegistry.getOrCreate(StringBuilder.class));
        // observers is static, so both recorders are removed to keep them out of later tests.
        AppState.observers.remove(started);
        AppState.observers.remove(stopped);
    }

    @Test
    public void pooledMapsComeBackEmptyAndRefuseUseAfterRecycle() {
        PooledMap map = PooledMap.obtain().put(3, "three").put(4, null);
        assertEquals("three", PooledMap.getOrDefault(map, 3, "none"));
        // A key stored with a null value reads as null, not as the default; only an absent key
        // gets the default.
        assertNull(PooledMap.getOrDefault(map, 4, "none"));
        assertEquals("none", PooledMap.getOrDefault(map, 5, "none"));
        map.recycle();
        try {
            PooledMap.getOrDefault(map, 3, "none");
            fail("a recycled map was read");
        } catch (RuntimeException expected) {
        }
        assertEquals(0, PooledMap.obtain().size());
    }

    static final class Work extends BackgroundTask<Void, Void, String> {
        final CountDownLatch gate = new CountDownLatch(1);
        /**
         * Written on the worker thread and read on the test thread, hence volatile; posted is
         * written when the test idles the main looper on its own thread.
         */
        volatile boolean ran;
        boolean posted;

        @Override
        protected String doInBackground() {
            try {
                // Blocks the worker until the test opens the gate, for at most 5 s, so a cancel
                // can land while the task is still running.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return null;
            }
            ran = true;
            return "done";
        }

        @Override
        protected void onPostExecute() {
            posted = true;
        }
    }

    @Test
    public void backgroundTaskPostsItsEndUnlessCancelled() throws Exception {
        Work work = new Work();
        work.execute();
        work.gate.countDown();
        // Polls up to 100 times at 20 ms each, idling the main looper every round so the posted
        // end can run.
        for (int i = 0; i < 100 && !work.posted; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(work.ran);
        assertTrue(work.posted);

        Work cancelled = new Work();
        cancelled.execute();
        // Cancelled while the worker still waits on the gate; once released, the worker finishes,
        // but its end must not be posted.
        assertTrue(cancelled.cancel());
        cancelled.gate.countDown();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.posted);
        assertTrue(cancelled.isCancelled());
    }
}
