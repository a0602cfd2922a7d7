package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.EventDispatcher;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.master.base.androidsettings.auto.AutoSettingsManager;
import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.process.ForceStopTaskRunner;
import com.ucweb.master.process.KillManager;
import com.ucweb.master.process.OverlayController;
import com.ucweb.master.process.ProcessItem;
import com.ucweb.master.process.ProcessKiller;
import com.ucweb.master.process.ScanTask;
import com.ucweb.master.process.StopCallback;
import com.ucweb.master.process.scan.RunningAppInfo;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.root2.RootShell;
import com.ucweb.master.task.ProgressUpdate;
import com.ucweb.master.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps of a memory boost: scanned by process.ScanTask, the selected ones stopped by
 * the killer the phone allows (root, the accessibility service in mode 1, else the plain stop).
 * Events on getObservable(), args a PooledMap: 2 an entry scanned (key 1 package, 2 its bytes),
 * 5 the list (key 3), 3 scan done, 4 scan stopped, 12 an app stopped (key 2 bytes), 13 clean
 * done, 21 selection changed, 23 an app left the list.
 */
public class RunningAppsModel {
    public long totalSize;
    public long releasedSize;
    /** 1 the boost page; 2 the float panel, which has no overlay for the accessibility run. */
    final int mode;
    private final EventDispatcher<RunningAppsModel, PooledMap> observable =
            new EventDispatcher<RunningAppsModel, PooledMap>();
    private final ArrayList<ProcessItem> apps = new ArrayList<ProcessItem>();
    private ScanTask scanTask;
    private ProcessKiller killer;

    public RunningAppsModel(int mode) {
        this.mode = mode;
    }

    public final EventDispatcher<RunningAppsModel, PooledMap> getObservable() {
        return observable;
    }

    public final ArrayList<ProcessItem> getApps() {
        return apps;
    }

    public final int getSelectedCount() {
        return getSelected().size();
    }

    public final boolean isAllSelected() {
        return !apps.isEmpty() && getSelectedCount() == apps.size();
    }

    public final void setAllSelected(boolean selected) {
        for (ProcessItem app : apps) {
            app.setSelected(selected);
        }
        send(21, PooledMap.obtain());
    }

    public final void addToKeepList(RunningAppInfo app) {
        KeepListDao.addToKeepList(app.getPackageName(), true);
        if (apps.remove(app)) {
            totalSize -= app.getMemory();
        }
        send(23, PooledMap.obtain());
    }

    public final void startScan() {
        apps.clear();
        totalSize = 0;
        // Callbacks of an earlier task, stopped by stopScan() and still delivering its updates
        // and partial result, are dropped once this task has replaced it. stopScan() keeps the
        // field, so a stopped scan still reports event 4 while no new one has started.
        final ScanTask task = new ScanTask();
        scanTask = task;
        scanTask.setListener(new TaskCallback() {
            @Override
            public void onProgress(Object... params) {
                if (task != scanTask) {
                    return;
                }
                ProgressUpdate update = ((ProgressUpdate[]) params)[0];
                if (update.payload != null) {
                    totalSize += (Long) update.payload;
                }
                RunningAppsModel.this.send(2, PooledMap.obtain().put(1, update.subTitle).put(2, update.payload));
            }

            @Override
            public void onResult(Object result) {
                if (task != scanTask) {
                    return;
                }
                onScanEnd((List<ProcessItem>) result, 3);
            }

            @Override
            public void onFinished(Object result) {
                if (task != scanTask) {
                    return;
                }
                onScanEnd((List<ProcessItem>) result, 4);
            }
        });
        scanTask.execute();
    }

    public final void stopScan() {
        if (scanTask != null) {
            scanTask.cancel();
        }
    }

    public final void startClean() {
        releasedSize = 0;
        final List<ProcessItem> selected = getSelected();
        if (RootManager.isRooted() && RootShell.checkRootAccess()) {
            killer = new KillManager(new TaskCallback() {
                @Override
                public void onResult(Object result) {
                    // The root killer reports only the batch's total, while event 12 stands for
                    // one stopped app: one event per app, the total on the first and 0 on the rest.
                    for (int i = 0; i < selected.size(); i++) {
                        onStopped(i == 0 ? (Integer) result : 0);
                    }
                    RunningAppsModel.this.send(13, PooledMap.obtain());
                }
            });
        } else if (mode == 1 && SdkVersion.isAtLeast(16) && AutoSettingsManager.isServiceEnabled()) {
            killer = new OverlayController(null, new StopCallback() {
                @Override
                public void onFinished() {
                    RunningAppsModel.this.send(13, PooledMap.obtain());
                }

                @Override
                public void onPackageStopped(String packageName) {
                }

                @Override
                public void onPackageFailed(String packageName) {
                    for (ProcessItem app : apps) {
                        if (app.getPackageName().equals(packageName)) {
                            onStopped(app.getMemory());
                            break;
                        }
                    }
                }
            });
        } else {
            killer = new ForceStopTaskRunner(new TaskCallback() {
                @Override
                public void onProgress(Object... params) {
                    onStopped(((ProcessItem) ((ProgressUpdate[]) params)[0].payload).getMemory());
                }

                @Override
                public void onResult(Object result) {
                    RunningAppsModel.this.send(13, PooledMap.obtain());
                }
            });
        }
        killer.execute(selected);
    }

    public final void stopClean() {
        if (killer != null) {
            killer.cancel();
        }
    }

    /** Stops the scan and the clean and drops the listeners. */
    public final void release() {
        stopScan();
        stopClean();
        observable.clear();
    }

    final void onScanEnd(List<ProcessItem> items, int event) {
        if (items != null) {
            apps.addAll(items);
        }
        send(5, PooledMap.obtain().put(3, apps));
        send(event, PooledMap.obtain());
    }

    final void onStopped(long bytes) {
        releasedSize += bytes;
        send(12, PooledMap.obtain().put(2, Long.valueOf(bytes)));
    }

    private List<ProcessItem> getSelected() {
        List<ProcessItem> selected = new ArrayList<ProcessItem>();
        for (ProcessItem app : apps) {
            if (app.isSelected()) {
                selected.add(app);
            }
        }
        return selected;
    }

    private void send(int event, PooledMap args) {
        observable.dispatchFrom(this, event, args);
        args.recycle();
    }
}
