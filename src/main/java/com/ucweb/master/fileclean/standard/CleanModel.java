/*
 * Turns CacheCleaner's scan and clean events into this list model. When the scan finishes, the
 * cache tree is copied into CleanItem rows under the root. A check or expand on any row recomputes
 * selectedSize from the rows' leaves. startClean first copies each row's check mark back to its
 * CacheItem, and the clean's end removes the checked rows.
 */
package com.ucweb.master.fileclean.standard;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultDispatcher;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.base.tracking.Listener;
import com.ucweb.master.fileclean.model.CleanItem;
import com.ucweb.master.fileclean.zutil.standard.CacheItem;

/**
 * The standard (cache) clean as a list of CleanItems, run by CacheCleaner. Events: 2 scan
 * progress, 3 scan done, 4 clean progress, 5 clean done, 6 rows changed (check or expand).
 * The system cache becomes a group (type 1) of apps (type 2); each app's known cache files an
 * app row (type 0) of files (type 3). Key 11 of a row holds the CacheItem it stands for.
 */
public final class CleanModel {
    public String currentPath;
    public long totalSize;
    public long selectedSize;
    public long cleanedSize;
    public int maxProgress;
    public int progress;

    private final CacheCleaner cleaner = new CacheCleaner();
    private final CleanItem items = new CleanItem();
    private final DefaultDispatcher dispatcher = new DefaultDispatcher();

    public CleanModel() {
        cleaner.getListeners().add(new DefaultListener() {
            @Override
            public void onEvent(Object sender, int event, PooledMap arg) {
                // The cleaner's event numbers are not the model's: cleaner 5 goes out as 4, and
                // cleaner 6 as 5.
                switch (event) {
                    case 2:
                        currentPath = cleaner.currentAppName;
                        totalSize = cleaner.totalSize;
                        updateProgress(2);
                        break;
                    case 3:
                        buildItems();
                        dispatcher.dispatchFrom(CleanModel.this, 3, null);
                        break;
                    case 5:
                        updateProgress(4);
                        break;
                    case 6:
                        // selectedSize still holds the checked total of the rows about to go. So
                        // it becomes cleanedSize and leaves totalSize before being zeroed.
                        cleanedSize = selectedSize;
                        totalSize -= selectedSize;
                        removeChecked(items);
                        selectedSize = 0;
                        dispatcher.dispatchFrom(CleanModel.this, 5, null);
                        break;
                }
            }
        });
        items.setListener(new Listener<CleanItem, Object>() {
            @Override
            public void onEvent(CleanItem sender, int event, Object arg) {
                // Expand events also land here, so the whole checked total is summed again even
                // when no check mark changed.
                selectedSize = size(items, true);
                dispatcher.dispatchFrom(CleanModel.this, 6, null);
            }
        });
    }

    public DefaultDispatcher getDispatcher() {
        return dispatcher;
    }

    public CleanItem getItems() {
        return items;
    }

    public void startScan() {
        reset();
        cleaner.startScan();
    }

    public void cancelScan() {
        cleaner.cancelScan();
    }

    /** The check marks of the rows go to the cache tree, which CacheCleaner then clears. */
    public void startClean() {
        // This must run before the cleaner starts, since the cleaner clears by the CacheItems' own
        // check marks, not the rows'.
        pushChecks(items);
        cleaner.startClean();
        progress = 0;
        maxProgress = cleaner.packageCount;
    }

    public void cancelClean() {
        cleaner.cancelClean();
    }

    public void reset() {
        cleaner.reset();
        items.clearChildren();
        currentPath = null;
        totalSize = selectedSize = cleanedSize = 0;
        maxProgress = progress = 0;
    }

    void updateProgress(int event) {
        progress = cleaner.processedCount;
        maxProgress = cleaner.packageCount;
        dispatcher.dispatchFrom(this, event, null);
    }

    void buildItems() {
        totalSize = cleaner.totalSize;
        for (CacheItem group : cleaner.appGroups) {
            // An identity test: only the cleaner's own system cache object becomes the group with
            // a check box.
            boolean system = group == cleaner.systemCacheItem;
            CleanItem row = toItem(group, system ? 1 : 0);
            row.put(10, system);
            for (CacheItem child : group.getChildren()) {
                row.addChild(toItem(child, system ? 2 : 3).put(9, child.extra));
            }
            items.addChild(row);
        }
        selectedSize = size(items, true);
    }

    private static CleanItem toItem(CacheItem source, int type) {
        CleanItem item = new CleanItem();
        item.type = type;
        item.put(1, source.name).put(2, source.icon).put(3, source.size).put(11, source);
        item.setChecked(source.isChecked());
        return item;
    }

    /**
     * Only leaf rows add their key 3 size; a row with children counts its children instead.
     * Example: files of 100 (checked) and 50 (unchecked) give 100 with checkedOnly and 150
     * without.
     */
    private static long size(CleanItem parent, boolean checkedOnly) {
        long size = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            CleanItem child = parent.getChild(i);
            size += child.getChildCount() > 0 ? size(child, checkedOnly)
                    : !checkedOnly || child.isChecked() ? child.get(3, 0L) : 0;
        }
        return size;
    }

    private static void pushChecks(CleanItem parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            CleanItem child = parent.getChild(i);
            ((CacheItem) child.get(11, null)).setChecked(child.isChecked());
            pushChecks(child);
        }
    }

    /** Cleaned rows go, and so does a row whose rows all went; a row keeping some shrinks. */
    private static void removeChecked(CleanItem parent) {
        // Walking backwards keeps the indices of the rows not yet visited valid while rows are
        // removed.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            CleanItem child = parent.getChild(i);
            // The count is taken before the recursion, so a row that had children and lost them
            // all is told apart from a leaf that never had any.
            int count = child.getChildCount();
            removeChecked(child);
            if (child.isChecked() || count > 0 && child.getChildCount() == 0) {
                parent.removeChild(child);
            } else if (count > 0) {
                // A kept row's size becomes the sum of its remaining leaves. Example: 100 and 50
                // with the 100 cleaned leaves 50.
                child.put(3, size(child, false));
            }
        }
    }
}
