package com.ucweb.master.process;

import android.app.ActivityManager;

import com.ucweb.base.AppContext;
import com.ucweb.master.task.CallbackAsyncTask;
import com.ucweb.master.task.ProgressUpdate;
import com.ucweb.master.task.TaskCallback;

import java.util.List;

/**
 * Type-2 killer for a phone without root: stops each item as MemoryUtil.killBackgroundApps does
 * (restartPackage, killBackgroundProcesses, killProcess), publishing a ProgressUpdate whose payload
 * is the item. The result is the summed memory of the stopped items, a Long.
 */
public class ForceStopTaskRunner implements ProcessKiller {
    private final TaskCallback callback;
    private CallbackAsyncTask task;

    public ForceStopTaskRunner(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void execute(final List<ProcessItem> items) {
        task = new CallbackAsyncTask<Object, ProgressUpdate, Long>() {
            @Override
            protected Long doInBackground(Object... params) {
                ActivityManager activityManager = AppContext.getActivityManager();
                long freed = 0;
                for (int i = 0; i < items.size() && !isCancelled(); i++) {
                    ProcessItem item = items.get(i);
                    activityManager.restartPackage(item.getPackageName());
                    activityManager.killBackgroundProcesses(item.getPackageName());
                    // A service-only item may carry pid 0, which would name our own process group.
                    if (item.getPid() > 0) {
                        android.os.Process.killProcess(item.getPid());
                    }
                    freed += item.getMemory();
                    ProgressUpdate update = new ProgressUpdate(i + 1, item.getLabel(), items.size());
                    update.payload = item;
                    publishProgress(update);
                }
                return freed;
            }
        };
        task.setListener(callback);
        task.execute();
    }

    @Override
    public final void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
