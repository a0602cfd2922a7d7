/*
 * Turns the screen off while lock clean is enabled. The manager's cleaner is expected to stop the
 * processes that ProcessTest sets and to report their combined memory as released. ProcessTest
 * supplies the process list and, through its PssShadow, each process's memory. tearDown stops and
 * unregisters the manager, destroys the service, releases AppContext and detaches UiScheduler, so
 * no state carries into the next test.
 */
package com.ucweb.master.screenlockboost;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ucweb.base.AppContext;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.base.tracking.Listener;
import com.ucweb.master.memboost.cleaner.running.RunningAppsModel;
import com.ucweb.master.process.ProcessTest;
import com.ucweb.master.service.FloatWidgetService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessTest.PssShadow.class)
public class LockCleanManagerTest {

    private ServiceController<FloatWidgetService> controller;

    @After
    public void tearDown() {
        InstanceRegistry.getOrCreate(LockCleanManager.class).stop();
        InstanceRegistry.unregister(LockCleanManager.class);
        controller.destroy();
        AppContext.release();
        UiScheduler.detach();
    }

    @Test
    public void screenOffWithLockCleanOnStopsTheRunningApps() throws Exception {
        ProcessTest.setProcesses("com.a", 100, "com.b", 400);
        Preferences.putBoolean("QuickSettings", "show_float_widget", false);
        Preferences.putBoolean("lock_clean", "lock_clean_enable", true);
        controller = Robolectric.buildService(FloatWidgetService.class).create();
        final LockCleanManager manager = InstanceRegistry.getOrCreate(LockCleanManager.class);
        // A one-element array lets the anonymous listener set a flag that ProcessTest.await then
        // waits on.
        final boolean[] done = new boolean[1];
        manager.cleaner.getNotifier().add(new Listener<RunningAppsModel, PooledMap>() {
            @Override
            public void onEvent(RunningAppsModel sender, int event, PooledMap args) {
                // The |= keeps the flag true once event 13 has been seen, whatever events follow.
                done[0] |= event == 13;
            }
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ProcessTest.await(done);
        // The processes set with 100 and 400 add to 500, which is scaled by 1024 to give 512000.
        assertEquals(500 * 1024L, manager.cleaner.releasedSize);
    }
}
