/*
 * Holds the state of a cache scan-and-clean session and is the owner that PackageScanTask and
 * CacheClearTask read and write directly. startScan resets the counters and runs the scan, which
 * fills appGroups and systemCacheItem; addSystemCache then puts the system group first. startClean
 * gathers the checked children for the clear task. Single-item actions remove entries, while
 * itemListener keeps selectedSize in step.
 */
package com.ucweb.master.fileclean.standard;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.tracking.Listener;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.database.WhitelistDao;
import com.ucweb.master.fileclean.zutil.standard.CacheItem;
import com.ucweb.master.fileclean.zutil.standard.CacheSizeComparator;
import com.ucweb.master.fileclean.zutil.standard.TreeNode;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.ui.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CacheCleaner extends EventDispatcher {
    // Data ---------------------------------------------------------------------------------------
    public long totalSize;
    /**
     * Reused by both tasks: the scan sets it to the current package index, and the clear task
     * increments it once per item.
     */
    public int processedCount;//已经处理的数量
    /**
     * Total for progress: the installed package count during a scan, and the number of items to
     * clear during a clean.
     */
    public int packageCount;//包的数量
    public List<CacheItem> appGroups = new ArrayList<>();
    public String currentAppName;
    List<CacheItem> itemsToClear;//清理的item 列表
    /**
     * Bytes of checked type-2 items; CacheClearTask records this value as cleaned when it
     * finishes.
     */
    public long selectedSize;
    private PackageScanTask scanTask;
    private CacheClearTask clearTask;
    /**
     * Loaded before the scan starts, because the scan appends it to app labels to name the file
     * groups.
     */
    String cacheTitleSuffix;
    CacheItem systemCacheItem = new CacheItem();

    /**
     * Only type-2 leaves change selectedSize, with the sign taken from the checked state when the
     * event arrives: checking a 4096-byte leaf adds 4096, and unchecking it subtracts 4096. Every
     * node event dispatches event 7.
     */
    Listener<TreeNode<CacheItem>, Object> itemListener =
            new Listener() {
                @Override
                public final void onEvent(final Object sender, final int event, 
                                          final Object param) {
                    final CacheItem node = (CacheItem) sender;
                    if (node.type == 2) {
                        selectedSize += (node.isChecked() ? node.size : -node.size);
                    }

                    dispatchEvent(7);
                }
            };

    // Features -----------------------------------------------------------------------------------
    public final void startScan() {
        packageCount = 0;
        processedCount = 0;
        totalSize = 0;
        selectedSize = 0;

        CacheItem systemItem = systemCacheItem;
        systemItem.type = 1;
        systemItem.size = 0;
        // Detaching the listener during the reset keeps any notification the reset causes away
        // from itemListener.
        systemItem.setListener((Listener<TreeNode<CacheItem>, Object>) null);
        systemItem.setChecked(false);
        systemItem.setListener(itemListener);
        Resources res = AppContext.getResources();
        systemCacheItem.icon = res.getDrawable(R.drawable.system_cache_icon);
        systemCacheItem.name = res.getString(R.string.system_cache_title);
        cacheTitleSuffix = res.getString(R.string.cache_title_suffix);
        scanTask = new PackageScanTask(this, (byte) 0);
        scanTask.execute();
        dispatchEvent(1);
    }

    /**
     * The system entries join only once addSystemCache has placed the system group in appGroups.
     */
    public final void startClean() {
        List<CacheItem> items = new ArrayList<CacheItem>();
        for (CacheItem item : appGroups) {
            items.addAll(item.getCheckedChildren());
        }

        this.itemsToClear = items;
        packageCount = itemsToClear.size();
        processedCount = 0;
        clearTask = new CacheClearTask(this, (byte) 0);
        clearTask.execute();
    }

    public final void cancelScan() {
        scanTask.cancel();
        addSystemCache();
        dispatchEvent(4);
    }

    public final void cancelClean() {
        clearTask.cancel();
        // Only file items are cleared inside the task's loop; package caches are cleared after
        // it, which a cancel skips.
        long cleanedSize = 0;
        // With 5 items and processedCount 3, items 0 to 2 are checked, and only those with a file
        // path add to the total.
        for (int i = 0; i < processedCount && i < itemsToClear.size(); i++) {
            CacheItem item = itemsToClear.get(i);
            if (!TextUtils.isEmpty(item.extra)) {
                cleanedSize += item.size;
            }
        }
        CleanStats.recordCleanedSize(cleanedSize);
    }

    public final void clearItem(CacheItem group) {
        // Later scans skip whitelisted package names, so the package stays out of future results.
        WhitelistDao.addToWhitelist(group.path);
        removeItem(group);
    }
    
    public final void openAppDetails(CacheItem app) {
        // With root the cache is cleared and the entry removed; otherwise the settings page opens
        // and the entry stays. The size is recorded either way.
        if (RootManager.isRooted()) {
            PackageUtils.cleanAppCache(app.path);
            removeItem(app);
        } else {
            String packageName = app.path;
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
                intent.putExtra("pkg", packageName);
                AppContext.getActivity().startActivity(intent);
            } catch (Exception ex) {
                // Fall back to the public settings action, then to the app's own helper
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.fromParts("package", packageName, null));
                    AppContext.getActivity().startActivity(intent);
                } catch (Exception ex1) {
                    PackageUtils.showAppDetails(packageName);
                }
            }
        }
        CleanStats.recordCleanedSize(app.size);
    }

    public final void deleteItemFiles(CacheItem group) {
        StorageUtils.deleteFile(group.extra, false, false);
        removeItem(group);
        CleanStats.recordCleanedSize(group.size);
    }

    public final void reset() {
        appGroups.clear();
        systemCacheItem.clearChildren();
    }
    
    final void addSystemCache() {
        // The system group is shown only with a positive size and is checked only on rooted
        // devices; event 3 is dispatched either way.
        if (systemCacheItem.size > 0) {
            systemCacheItem.setChecked(RootManager.isRooted());
            appGroups.add(0, systemCacheItem);
            Collections.sort(systemCacheItem.getChildren(), new CacheSizeComparator());
        }
        dispatchEvent(3);
    }

    /**
     * A parent left without children leaves appGroups; removing a 100-byte leaf from a 300-byte
     * parent leaves the parent at 200 and still listed.
     */
    private void removeItem(CacheItem group) {
        totalSize -= group.size;
        selectedSize -= group.isChecked() ? group.size : 0;
        CacheItem parent = (CacheItem) group.getParent();
        if (parent != null) {
            parent.removeChild(group);
            parent.size -= group.size;
            if (parent.getChildCount() <= 0) {
                appGroups.remove(parent);
            }
        }

        dispatchEvent(8);
    }
}
