package com.ucweb.master.clearmaster.task;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import com.ucweb.base.AppContext;

/**
 * Clears the cache of all apps without root: asks the package manager to free as much storage as
 * it can, which it does by trimming app caches. Where the system refuses, nothing happens.
 */
public final class SystemCacheCleaner {

    public static void clean() {
        PackageManager pm = AppContext.getPackageManager();
        try {
            pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(pm, Long.MAX_VALUE, null);
        } catch (Exception e) {
        }
    }
}
