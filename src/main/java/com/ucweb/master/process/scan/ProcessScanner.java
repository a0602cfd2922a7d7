/*
 * Builds one item per package from the running app processes and then the running services,
 * calling the listener around each step. Both passes share one map by package name, so a later
 * process or service of a known package is merged into its item instead of becoming a new one. The
 * lists are fetched from the activity manager once and cached; cancel stops the walk, and scan
 * returns what was built so far.
 */
package com.ucweb.master.process.scan;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.ucweb.base.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessScanner<T extends AppInfo> {
    List<RunningAppProcessInfo> processes;
    List<RunningServiceInfo> services;
    private Class<T> type;
    private ScanListener<T> listener;
    /**
     * Never reset, so after cancel every later scan ends its walks at once with empty lists.
     */
    private boolean cancelled;

    public ProcessScanner(Class<T> type, ScanListener<T> scanListener) {
        this.type = type;
        this.listener = scanListener;
        this.cancelled = false;
    }

    public final List<T> scan() {
        HashMap<String, T> itemsByPackage = new HashMap<String, T>();
        List<T> list;
        list = scanWith(new ProcessCursor(this), itemsByPackage);
        // The service pass reuses the same map, so its new items are appended and its merges
        // update process items.
        list.addAll(scanWith(new ServiceCursor(this), itemsByPackage));
        return list;
    }

    public final int getProcessCount() {
        loadProcesses();
        return processes.size();
    }

    public final int getServiceCount() {
        loadServices();
        return services.size();
    }

    public final void cancel() {
        cancelled = true;
    }

    private T newAppInfo() {
        T t = null;
        try {
            t = type.newInstance();
        } catch (Exception e) {
        }
        return t;
    }

    final void loadProcesses() {
        if (this.processes == null) {
            ActivityManager activityManager = AppContext.getActivityManager();
            this.processes = activityManager.getRunningAppProcesses();
        }
    }

    final void loadServices() {
        if (this.services == null) {
            ActivityManager activityManager = AppContext.getActivityManager();
            // At most 1000 services are returned.
            this.services = activityManager.getRunningServices(1000);
        }
    }

    private List<T> scanWith(ScanCursor<T, ?> scanCursor, Map<String, T> map) {
        ArrayList<T> items = new ArrayList<T>();
        Context context = AppContext.getContext();
        String packageName = context.getPackageName();
        while (scanCursor.moveNext() && !cancelled) {
            String pkg = scanCursor.getPackageName();
            // Entries of this app's own package are never included.
            if (!packageName.equals(pkg)) {
                T t = null;
                if (map != null)
                    t = map.get(pkg);
                // A package seen before is merged into its existing entry
                if (t != null) {
                    // onExisting runs before the merge and onUpdated after, letting the listener
                    // see the memory change.
                    if (listener != null) {
                        listener.onExisting(t);
                        scanCursor.onMatched(t);
                        listener.onUpdated(t);
                        continue;
                    } else {
                        scanCursor.onMatched(t);
                        continue;
                    }
                }

                // With no listener every new package is included.
                if (listener != null && !listener.shouldInclude(pkg, scanCursor.getProcessName()))
                    continue;
                t = newAppInfo();
                scanCursor.onNew(t);
                items.add(t);
                if (this.listener != null) {
                    this.listener.onAdded(t);
                }
                
                if (map != null) {
                    // The entry is the item just added, so later entries of this package merge
                    // into it.
                    map.put(pkg, items.get(items.size() - 1));
                }
            }
        }
        return items;
    }
}
