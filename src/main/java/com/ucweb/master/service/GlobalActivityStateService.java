package com.ucweb.master.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

/**
 * Tells the float windows what is on top (home, this app, another app) by the broadcasts of
 * AppStateMonitorTask, for as long as it runs.
 */
public class GlobalActivityStateService extends Service {

    Context context;
    private AppStateMonitorTask task;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        task = new AppStateMonitorTask(this);
        // Its loop never ends by itself, so it must not hold the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppStateMonitorTask.stopMonitoring(task);
        super.onDestroy();
    }
}
