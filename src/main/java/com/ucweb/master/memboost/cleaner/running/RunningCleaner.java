package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.EventDispatcher;

/**
 * A boost with no list shown (the float panel): start() scans, and proceed(), called on event 3,
 * stops the selected apps; events as RunningAppsModel's.
 */
public class RunningCleaner extends RunningAppsModel {

    public RunningCleaner(int mode) {
        super(mode);
    }

    public final EventDispatcher<RunningAppsModel, PooledMap> getNotifier() {
        return getObservable();
    }

    public final void reset() {
        stopScan();
        stopClean();
        getApps().clear();
        totalSize = 0;
        releasedSize = 0;
    }

    public final void start() {
        startScan();
    }

    public final void proceed() {
        startClean();
    }
}
