/*
 * Drives a two-phase storage scan and the deletion of what it finds, reporting each step to
 * listeners through numbered events. startScan builds seven empty groups and two summary items,
 * then runs ScanTask, whose post-execute step starts LeftoverScanTask; that task's completion, or
 * stopScan, calls collectGroups to publish the non-empty groups into groups. The tasks write
 * totalSize, status, currentName and the group contents, while sizeListener keeps selectedSize in
 * step with checkbox changes. startClean flattens the checked items into items for DeleteTask, and
 * cleanItem removes single items one at a time.
 */
package com.ucweb.master.fileclean.advanced;

import android.content.res.Resources;

import com.ucweb.base.AppContext;
import com.ucweb.base.tracking.Listener;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.fileclean.zutil.advanced.FileGroup;
import com.ucweb.master.fileclean.zutil.advanced.FileItem;
import com.ucweb.master.fileclean.zutil.advanced.ItemSizeComparator;
import com.ucweb.master.root.RootManager;
import com.ucweb.ui.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdvancedCleaner extends EventDispatcher {
    private ScanTask scanTask;
    LeftoverScanTask leftoverTask;
    private DeleteTask deleteTask;

    /**
     * Holds only the groups collectGroups found non-empty, in display order; removeFromGroup drops
     * a group from it once the group's last item is gone.
     */
    public ArrayList<FileGroup> groups = new ArrayList<>();
    FileGroup residualGroup;
    FileGroup apkGroup;
    FileGroup bigFileGroup;
    private FileGroup logGroup;
    private FileGroup emptyFolderGroup;
    FileGroup thumbnailGroup;
    FileGroup mediaGroup;
    /**
     * logItem and emptyFolderItem are summary rows: ScanTask sets their size to the sum of the
     * collected files and their path to the count of those files as a string.
     */
    FileItem logItem;
    FileItem emptyFolderItem;

    /**
     * The real files behind the two summary items; they are never added to a group themselves,
     * only deleted through their summary item.
     */
    List<FileItem> emptyFolders = new ArrayList<>();
    List<FileItem> logFiles = new ArrayList<>();

    /**
     * Set by startClean and read by DeleteTask off the main thread; each startClean replaces the
     * whole list.
     */
    List<FileItem> items;

    /**
     * status is set by the scan tasks and, during a clean, raised by DeleteTask once per deleted
     * item.
     */
    public int status;
    public long totalSize;
    public int itemCount;
    public long selectedSize;
    public String currentName;

    /**
     * Attached to every item the scan tasks find and to both summary items.
     */
    Listener<FileItem, Object> sizeListener = new Listener<FileItem, Object>() {
        @Override
        public final void onEvent(FileItem target, int event, Object parm) {
            final FileItem item = target;
            // Only event 1, a check state change, is acted on; other event codes from items are
            // ignored.
            switch (event) {
                case 1: {
                    // check state changed: update the selected size
                    selectedSize += item.isChecked() ? item.size : -item.size;
                    // Example: checking a 300-byte item raises selectedSize by 300 and unchecking
                    // it lowers it by 300 again; listeners then receive event 5.
                    dispatchEvent(5);
                } break;
            }
        }
    };

    /**
     * Resets the totals and rebuilds every group and summary item, so nothing from a previous scan
     * is reused; the groups list itself is only emptied by clearGroups.
     */
    public final void startScan() {
        totalSize = 0;
        selectedSize = 0;

        final Resources resources = AppContext.getResources();

        residualGroup = new FileGroup();
        apkGroup = new FileGroup();
        bigFileGroup = new FileGroup();
        logGroup = new FileGroup();
        emptyFolderGroup = new FileGroup();
        thumbnailGroup = new FileGroup();
        mediaGroup = new FileGroup();

        residualGroup.title = resources.getString(R.string.depth_file_title);
        apkGroup.title = resources.getString(R.string.clear_apk);
        bigFileGroup.title = resources.getString(R.string.clear_bigfile_title);
        emptyFolderGroup.title = resources.getString(R.string.clear_empty_folder_title);
        logGroup.title = resources.getString(R.string.clear_log_second);
        thumbnailGroup.title = resources.getString(R.string.clear_thumbnails_item_title);
        mediaGroup.title = resources.getString(R.string.clear_media_title);

        // summary items that stand for all empty folders and all log files
        emptyFolderItem = new FileItem(resources.getString(R.string.clear_empty_folder_item_title));
        emptyFolderItem.type = 4;
        emptyFolderItem.size = 0;
        emptyFolderItem.path = "";
        emptyFolderItem.setListener(null); // so unchecking does not notify the size listener
        emptyFolderItem.setChecked(false);
        emptyFolderItem.setListener(sizeListener);

        logItem = new FileItem(resources.getString(R.string.clear_log_title));
        logItem.type = 2;
        logItem.size = 0;
        logItem.path ="";
        logItem.setListener(null);
        logItem.setChecked(false);
        logItem.setListener(sizeListener);

        // Only ScanTask is created here; it starts LeftoverScanTask itself when its walk ends.
        scanTask = new ScanTask(this);
        scanTask.execute();
        dispatchEvent(1);
    }

    /**
     * Cancels whichever scan task is running and publishes what was found so far.
     */
    public final void stopScan() {
        if (scanTask != null) {
            scanTask.cancel();
        }
        if (leftoverTask != null) {
            // Cancelling under the residualGroup lock pairs with LeftoverScanTask's locked add, so
            // no leftover item lands in residualGroup after collectGroups below reads it.
            synchronized (residualGroup) {
                leftoverTask.cancel(true);
            }
        }
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so LeftoverScanTask
        // will not collect the groups itself and it is done here.
        collectGroups();

        dispatchEvent(4);
    }

    /**
     * Builds the delete list from the checked items of the shown groups, then deletes them in the
     * background.
     */
    public final void startClean() {
        final List<FileItem> list = new ArrayList<FileItem>();
        for (FileGroup group : groups) {
            final int count = group.getItemCount();
            if (count > 0) {
                for (FileItem item : group.getItems()) {
                    // Summary items have no file of their own, their path being a count, so they
                    // are skipped here and replaced by their lists below.
                    if (item.isChecked() && item != emptyFolderItem && item != logItem) {
                        list.add(item);
                    }
                }
            }
        }

        // A summary item stands for its list, so the real files are queued in its place.
        if (emptyFolderItem.isChecked()) {
            list.addAll(emptyFolders);
        }
        if (logItem.isChecked()) {
            list.addAll(logFiles);
        }

        items = list;
        itemCount = items.size();
        // status restarts at zero and DeleteTask raises it by one per deleted item, so it equals
        // itemCount once every queued item is handled.
        status = 0;
        deleteTask = new DeleteTask(this);
        deleteTask.execute();
    }

    public final void stopClean() {
        if (deleteTask != null) {
            deleteTask.cancel();
        }
    }

    /**
     * Deletes one item at once and takes it out of its group and the totals.
     */
    public final void cleanItem(FileItem item) {
        switch (item.type) {
            // The log summary item stands for every collected log file, so all of logFiles is
            // deleted; the list is emptied only once logGroup has no items left.
            case 2: { // log files
                removeFromGroup(logGroup, item);
                for (FileItem logFile : logFiles) {
                    deleteFile(logFile);
                }
                if (logGroup.getItemCount() <= 0) {
                    logFiles.clear();
                }
            } break;
            // Same handling as the log case, for the empty-folder summary item and its list.
            case 4: { // empty folders
                removeFromGroup(emptyFolderGroup, item);
                for (FileItem emptyFolder : emptyFolders) {
                    deleteFile(emptyFolder);
                }
                if (emptyFolderGroup.getItemCount() <= 0) {
                    emptyFolders.clear();
                }
            } break;
            case 6: { // leftover folders
                deleteFile(item);
                removeFromGroup(residualGroup, item);
            } break;
            case 1: { // APK
                deleteFile(item);
                removeFromGroup(apkGroup, item);
            } break;
            case 3: { // big file
                deleteFile(item);
                removeFromGroup(bigFileGroup, item);
            } break;
            case 5: { // thumbnails
                deleteFile(item);
                removeFromGroup(thumbnailGroup, item);
            } break;
            case 7: { // big media file
                deleteFile(item);
                removeFromGroup(mediaGroup, item);
            } break;
        }
        // The item's own size is counted; for a summary item this is the sum of its files, e.g.
        // three 2 KB logs lower totalSize by 6 KB at once.
        CleanStats.addCleanedSize(item.size);
        totalSize -= item.size;
        // selectedSize held the size only if the item was checked, so an unchecked item leaves it
        // unchanged.
        selectedSize -= item.isChecked() ? item.size : 0;
        dispatchEvent(6);
    }

    /**
     * Empties the shown list, every group and both file lists; the summary items keep their size
     * and count.
     */
    public final void clearGroups() {
        groups.clear();
        residualGroup.clear();
        apkGroup.clear();
        bigFileGroup.clear();
        logGroup.clear();
        emptyFolderGroup.clear();
        thumbnailGroup.clear();
        mediaGroup.clear();
        emptyFolders.clear();
        logFiles.clear();
    }

    /**
     * Adds the summary items to their groups, then appends each group whose totalSize is positive
     * in a fixed order: APK, empty folders, logs, leftovers, thumbnails, big files, media. APK,
     * leftover, big-file and media groups are sorted with ItemSizeComparator first.
     */
    final void collectGroups() {
        emptyFolderGroup.addItem(emptyFolderItem);
        logGroup.addItem(logItem);

        final ItemSizeComparator itemSizeComparator = new ItemSizeComparator();

        if (apkGroup.totalSize > 0) {
            Collections.sort(apkGroup.getItems(), itemSizeComparator);
            groups.add(apkGroup);
        }
        if (emptyFolderGroup.totalSize > 0) {
            groups.add(emptyFolderGroup);
            // Checking a summary item fires sizeListener, which adds its whole total to
            // selectedSize, so empty folders and logs start out selected.
            emptyFolderItem.setChecked(true);
        }
        if (logGroup.totalSize > 0) {
            groups.add(logGroup);
            logItem.setChecked(true);
        }
        if (residualGroup.totalSize > 0) {
            Collections.sort(residualGroup.getItems(), itemSizeComparator);
            groups.add(residualGroup);
        }
        if (thumbnailGroup.totalSize > 0) {
            groups.add(thumbnailGroup);
        }
        if (bigFileGroup.totalSize > 0) {
            Collections.sort(bigFileGroup.getItems(), itemSizeComparator);
            groups.add(bigFileGroup);
        }
        if (mediaGroup.totalSize > 0) {
            Collections.sort(mediaGroup.getItems(), itemSizeComparator);
            groups.add(mediaGroup);
        }
    }
    
    /**
     * A group that loses its last item leaves the shown list, which is how cleanItem hides emptied
     * categories.
     */
    private void removeFromGroup(FileGroup group, FileItem item) {
        group.removeItem(item);
        if (group.getItemCount() <= 0) {
            groups.remove(group);
        }
    }

    /**
     * Rooted devices pass true for both of StorageUtils.deleteFile's boolean options, others
     * false.
     */
    private static void deleteFile(FileItem item) {
        final boolean useRoot = RootManager.isRooted();
        StorageUtils.deleteFile(item.path, useRoot, useRoot);
    }
}
