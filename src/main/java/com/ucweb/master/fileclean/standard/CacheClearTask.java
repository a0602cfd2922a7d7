/*
 * Runs the clean off the main thread over the owner's itemsToClear, deleting file paths one by
 * one. It then either clears the rooted package caches in one batch or calls the system-wide
 * cleaner. Progress and completion reach the owner through processedCount and events 5 and 6.
 */
package com.ucweb.master.fileclean.standard;

import android.text.TextUtils;

import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.clearmaster.task.SystemCacheCleaner;
import com.ucweb.master.fileclean.zutil.standard.CacheItem;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.root2.PackageUtils;

final class CacheClearTask extends BackgroundTask<Object, Object, Object> {
    private CacheClearTask(CacheCleaner cacheCleaner) {
        super();
        owner = cacheCleaner;
    }

    CacheClearTask(CacheCleaner cacheCleaner, byte b) {
        this(cacheCleaner);
    }

    @Override
    protected final Object doInBackground() {
        if (owner.itemsToClear == null || owner.itemsToClear.size() <= 0) {
            return null;
        }
        
        boolean canUseRoot = RootManager.isRooted();
        String packageNames = "";
        int size = owner.itemsToClear.size();
        for (int i = 0; i < size; i++) {
            // Checked before each item, so a cancel also skips the package-cache step after the
            // loop.
            if (isCancelled()) {
                return null;
            }
            publishProgress(new Object[0]);
            CacheItem item = owner.itemsToClear.get(i);
            if (!TextUtils.isEmpty(item.extra)) {
                StorageUtils.deleteFile(item.extra, canUseRoot, canUseRoot);
            } else {
                // Entries without a file path are package entries; rooted runs join their names as
                // "a,b,", and the trailing comma is cut below to give "a,b".
                packageNames = canUseRoot ? (new StringBuilder(String.valueOf(packageNames))).append(item.path).append(",").toString() : packageNames;
            }
        }
        if (canUseRoot) {
            if (packageNames.length() > 0) {
                PackageUtils.cleanAppCache(packageNames.substring(0, packageNames.length() - 1));
            }
        } else {
            // Without root, package entries are not cleared one by one; the system cleaner runs
            // once if the system group is checked and non-empty.
            if (owner.systemCacheItem.isChecked() && owner.systemCacheItem.getChildCount() > 0) {
                SystemCacheCleaner.clean();
            }
        }

        return null;
    }
    
    @Override
    protected final void onProgressUpdate(Object... values) {
        owner.processedCount++;
        owner.dispatchEvent(5);
    }

    @Override
    protected final void onPostExecute() {
        CleanStats.recordCleanedSize(owner.selectedSize);
        owner.dispatchEvent(6);
    }
    
    final CacheCleaner owner;
}
