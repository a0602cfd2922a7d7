/*
 * Scans installed packages on a background thread and builds the owner's cache tree. For each
 * package it reads the cache size through the reflective getPackageSizeInfo call, blocking on a
 * latch until the observer answers, and adds a leaf under systemCacheItem. It then builds a
 * per-app group from CacheDao rules whose files exist under the storage root. onPreExecute must
 * supply packageManager first, progress goes out as event 2, and onPostExecute hands over to
 * addSystemCache.
 */
package com.ucweb.master.fileclean.standard;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.clearmaster.model.CleanRule;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.database.CacheDao;
import com.ucweb.master.database.WhitelistDao;
import com.ucweb.master.fileclean.zutil.standard.CacheItem;
import com.ucweb.master.fileclean.zutil.standard.CacheSizeComparator;
import com.ucweb.master.root2.LocaleHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class PackageScanTask extends BackgroundTask<Void, Object, Object> {
    private PackageManager packageManager;
    
    /**
     * Looked up on the first package and reused for the rest.
     */
    private Method sizeMethod;
    
    @Override
    protected final Object doInBackground() {
        return scanPackages();
    }

    private PackageScanTask(CacheCleaner cacheCleaner) {
        super();
        owner = cacheCleaner;
    }

    PackageScanTask(CacheCleaner cacheCleaner, byte b) {
        this(cacheCleaner);
    }

    @Override
    protected final void onPreExecute() {
        // Runs before doInBackground, so scanPackages finds packageManager set.
        packageManager = AppContext.getPackageManager();
    }

    private Integer scanPackages() {
        List<PackageInfo> packages = null;
        try {
            // On failure the list stays null, nothing is scanned, and the task still returns -1.
            packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception ex) {
        }

        if (packages != null) {
            
            int size = packages.size();
            // Total for progress; onProgressUpdate stores the index as processedCount.
            owner.packageCount = size;
            String myPackage = AppContext.getContext().getPackageName();
            int index = 0;
            
            // A cancel stops before the next package and keeps what has been collected.
            while (index < size && !isCancelled()) {
                PackageInfo packageInfo = packages.get(index);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                String packageName = applicationInfo.packageName.trim();
                String title = applicationInfo.loadLabel(packageManager).toString().trim();
                // Published before filtering, so skipped packages still advance the progress.
                publishProgress(index, title);
                CacheItem item;
                // The app's own package, packages without a sourceDir and packages in the cache
                // whitelist get no items.
                if (!(applicationInfo == null || 
                        packageName.equals(myPackage) || 
                        applicationInfo.sourceDir == null ||
                        WhitelistDao.isInWhitelist(packageName))) {
                    Drawable icon = null;
                    try {
                        icon = applicationInfo.loadIcon(packageManager);
                    } catch (OutOfMemoryError oom) {
                    }

                    // The entry counts toward both owner.totalSize and the system group's size.
                    item = queryPackageSize(packageName, title, icon);
                    if (item != null) {
                        item.setParent(owner.systemCacheItem);
                        owner.totalSize += item.size;
                        owner.systemCacheItem.size += item.size;
                        owner.systemCacheItem.addChild(item);
                    }
                    
                    ArrayList<CleanRule> knownCaches = CacheDao.loadCachesByPackage(packageName);
                    item = null;
                    if (knownCaches != null && !knownCaches.isEmpty()) {
                        InstanceRegistry.getOrCreate(LocaleHelper.class);
                        // When this is true, leaves take the rule description; otherwise they take
                        // the rule title.
                        final boolean isZh = LocaleHelper.isChinese();
                        CacheItem group = new CacheItem();
                        group.type = 1;
                        group.setListener(owner.itemListener);
                        group.name = new StringBuilder(String.valueOf(title))
                                                    .append(owner.cacheTitleSuffix).toString();
                        group.icon = icon;
                        
                        for (CleanRule rule : knownCaches) {
                            if (isCancelled()) {
                                // A cancel stops reading rules, but the files found so far still
                                // form a group.
                                break;
                            }
                            
                            // Rule file names resolve against StorageUtils.storageRoot; only
                            // existing files with a positive size become type-2 leaves, and their
                            // absolute path in extra is what CacheClearTask deletes.
                            File file = new File(StorageUtils.storageRoot, rule.getFileName());
                            if (file.exists()) {
                                long fileSize = StorageUtils.sizeOf(file.getAbsolutePath());
                                if (fileSize > 0) {
                                    CacheItem subItem = new CacheItem();
                                    subItem.type= 2;
                                    subItem.setListener(owner.itemListener);
                                    subItem.name = isZh ? rule.getDescription() : rule.getTitle();
                                    subItem.size = fileSize;
                                    subItem.extra = file.getAbsolutePath();
                                    subItem.setParent(group);
                                    group.addChild(subItem);
                                    // Example: files of 1000 and 500 bytes give a group size of
                                    // 1500.
                                    group.size= fileSize + group.size;
                                }
                            }
                        }
                        
                        
                        item = group;
                        // A group with no files found is dropped; otherwise its leaves are sorted
                        // with CacheSizeComparator.
                        if (group.size <= 0) {
                            item = null;
                        } else {
                            Collections.sort(group.getChildren(), new CacheSizeComparator());
                        }
                    }
                    
                    if (item != null) {
                        owner.totalSize += item.size;
                        owner.appGroups.add(item);
                    }
                }
                index++;
            }
            
        }

        // The result is always -1.
        return -1;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // values carries the package index and its label, as published by scanPackages.
        owner.processedCount = (Integer) values[0];
        owner.currentAppName = (String) values[1];
        owner.dispatchEvent(2);
    }

    @Override
    protected final void onPostExecute() {
        owner.addSystemCache();
    }

    /**
     * Returns a type-2 leaf or null. The scan thread waits on the latch until the observer
     * callback runs, exceptions from the call or the wait are swallowed, and an entry is returned
     * only when the size ended up positive.
     */
    private CacheItem queryPackageSize(String packageName, String label,
            Drawable icon) {
        final CacheItem group = new CacheItem();
        group.type = 2;
        group.setListener(owner.itemListener);
        final CountDownLatch latch = new CountDownLatch(1);
        if (sizeMethod == null) {
            try {
                sizeMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } catch (NoSuchMethodException e) {
            }
        }

        try {
            sizeMethod.invoke(packageManager, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    if (pStats != null) {
                        // On SDK levels above 16, a reported cache size of exactly 12288 counts as
                        // 0, so 12288 yields no entry while 20480 is kept.
                        group.size = Build.VERSION.SDK_INT > 16 && pStats.cacheSize == 12288 ? 0L : pStats.cacheSize;
                    }
                    // Counted down even when pStats is null, so the wait ends once the callback
                    // runs.
                    latch.countDown();
                }
            });
            latch.await();
        } catch (Exception ex) {
        }
        // Packages with no cache size produce no entry.
        if (group.size <= 0) {
            return null;
        }
        group.name = label;
        group.path = packageName;
        group.icon = icon;
        return group;
        
    }

    final CacheCleaner owner;
}
