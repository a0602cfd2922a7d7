/*
 * Walks the external storage roots depth-first and sorts the files and folders it meets into
 * cleanup categories: APKs, logs, big files, big media files, the thumbnail folder and empty
 * folders. The background thread classifies paths and adds each typed item's size to the owner's
 * totalSize; every path not in the FolderDao list is published, and on the UI thread
 * onProgressUpdate puts typed items into the owner's groups or summary lists. Exclusions are set
 * up per root before that root is walked. Once the walk ends, the post-execute step starts
 * LeftoverScanTask as the second phase.
 */
package com.ucweb.master.fileclean.advanced;

import com.ucweb.base.AppContext;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.StorageConstants;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.clearmaster.task.StorageUtils2;
import com.ucweb.master.clearmaster.task.StringUtil;
import com.ucweb.master.database.FolderDao;
import com.ucweb.master.fileclean.zutil.advanced.FileItem;
import com.ucweb.master.root2.ApkInfo;
import com.ucweb.master.root2.ApkUtils;
import com.ucweb.master.root2.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class ScanTask extends BackgroundTask<Object, FileItem, Object> {
    /**
     * Stack of paths still to visit; taking from the end makes the walk depth-first.
     */
    private ArrayList<String> pendingPaths = new ArrayList<>(1024);
    /**
     * Folders not to descend into for the current root; each is removed when met, and the set is
     * cleared after each root.
     */
    private Set<String> excludedPaths = new HashSet<>();

    final AdvancedCleaner owner;

    /**
     * The thumbnail folder is the one hidden, excluded folder that is still reported as an item.
     */
    private String thumbnailPath = StringUtil.concat(StorageUtils.externalRoot, "/DCIM/.thumbnails");

    /**
     * Points thumbnailPath and the exclusions at a new root; the cleaning directory is excluded as
     * given, the others relative to path.
     */
    private void addExcludedDirs(String path) {
        thumbnailPath = StringUtil.concat(path, "/DCIM/.thumbnails");
        excludedPaths.add(StorageConstants.cleanDirectory);
        excludedPaths.add(thumbnailPath);

        excludedPaths.add(StringUtil.concat(path, "/gameloft"));
        excludedPaths.add(StringUtil.concat(path, "/OpenRecovery"));
        excludedPaths.add(StringUtil.concat(path, "/LOST.DIR"));
        excludedPaths.add(StringUtil.concat(path, "/Android/obb"));
        excludedPaths.add(StringUtil.concat(path, "/Android/data"));
        excludedPaths.add(StringUtil.concat(path, "/.expand"));
    }

    @Override
    protected final void onPreExecute() {
        owner.itemCount = 10;
        owner.status = 0;
    }

    /**
     * Seeds the stack with the root's direct children, walks them all, then drops the exclusions
     * so the next root starts fresh.
     */
    private void scanDirectory(String root) {
        final String[] files = new File(root).list();
        if (files != null) {
            for (String file : files) {
                if (isCancelled()) {
                    return;
                }
                pendingPaths.add(StringUtil.concat(root, File.separator, file));
            }
        }

        scanPendingPaths();
        excludedPaths.clear();
    }

    @Override
    protected final Object doInBackground() {
        // With secondary storage, the external and secondary roots are walked in turn; otherwise
        // only externalRoot, and only when primary storage exists.
        if (StorageUtils2.hasSecondaryStorage()) {
            final String rootPath = StoragePaths.getExternalStoragePath();
            addExcludedDirs(rootPath);
            scanDirectory(rootPath);

            StorageUtils2.hasPrimaryStorage();
            final String rootPath2 = StorageUtils2.getSecondaryStoragePath();
            addExcludedDirs(rootPath2);
            scanDirectory(rootPath2);
        } else if(StorageUtils2.hasPrimaryStorage()){
        	final String rootPath = StorageUtils.externalRoot;
        	addExcludedDirs(rootPath);
            scanDirectory(rootPath);
        }

        return null;
    }

    private void scanPendingPaths() {
        // Paths are classified one at a time until the stack is empty or the task is cancelled.
        while (!pendingPaths.isEmpty() && !isCancelled()) {
            String path = pendingPaths.remove(pendingPaths.size() - 1); //fetch the last one and remove it

            if (!FolderDao.getInstance().containsFolder(path)) { //if this file is in whitelist, it will be ignored.
                File file = new File(path);
                // Every path gets an item; one matching no category keeps type 0 and
                // onProgressUpdate ignores it.
                FileItem item = new FileItem(file.getName());
                // Hidden entries other than the thumbnail folder are skipped, so nothing below a
                // hidden folder is scanned.
                if (file.exists() && (!file.isHidden() || path.equals(thumbnailPath))) {
                    if (file.isFile()) {
                        //special type: APK
                        if (ApkUtils.isApk(file)) {
                            item.type = 1;
                            item.path = file.getAbsolutePath();
                            item.size = StorageUtils.sizeOf(item.path);
                            owner.totalSize += item.size;
                            item.setListener(owner.sizeListener);
                            // The parsed APK info later decides whether the item is added and
                            // pre-checked.
                            item.info = ApkUtils.parseApk(file);
                        }

                        //special type: Log
                        else if (file.getName().endsWith(".log")) {
                            item.type = 2;
                            item.path = file.getAbsolutePath();
                            item.size = StorageUtils.sizeOf(item.path);
                            owner.totalSize += item.size;
                            item.setListener(owner.sizeListener);
                        }

                        //special type: big files (10M or more), media files get their own type
                        else if (file.length() >= 10 * 1024 * 1024){ 
                            int type = 3;
                            if(StorageUtils.isMediaFile(path)){
                            	type = 7;
                            }
                            item.type = type;
                            item.path = file.getAbsolutePath();
                            item.size = StorageUtils.sizeOf(item.path);
                            owner.totalSize += item.size;
                            item.setListener(owner.sizeListener);
                        }
                    } 
                    else {
                        final String absolutePath = file.getAbsolutePath();
                        // remove both tests and consumes the match, so each excluded folder is
                        // handled once per root.
                        if (excludedPaths.remove(absolutePath)) {
                            //special type: thumbnails; other excluded folders are skipped
                            if (!thumbnailPath.endsWith(absolutePath)) {
                                continue;
                            }
                            item.type = 5;
                            item.path = file.getAbsolutePath();
                            item.size = StorageUtils.sizeOf(item.path);
                            owner.totalSize += item.size;
                            item.setListener(owner.sizeListener);
                        } else {
                            //special type: Empty folder
                            String[] childs = file.list();
                            // File.list() returns null for an unreadable folder; such a folder is
                            // neither walked nor reported.
                            if (childs != null) {
                                if (childs.length > 0) { //not empty folder
                                    final String prefix = StringUtil.concat(path, File.separator);
                                    //push all children
                                    for (String child : childs) {
                                        if (isCancelled()) {
                                            break;
                                        }
                                        pendingPaths.add(StringUtil.concat(prefix, child));
                                    }
                                } else {
                                    // Only a folder with zero entries counts as empty; a folder
                                    // holding only empty folders is walked, and its children are
                                    // reported instead.
                                    item.type = 4;
                                    item.path = file.getAbsolutePath();
                                    item.size = StorageUtils.sizeOf(item.path);
                                    owner.totalSize += item.size;
                                    item.setListener(owner.sizeListener);
                                }
                            }

                            //normal folder won't be processed
                        }
                    }
                }
                // Untyped items are published too; the UI side filters them out.
                publishProgress(new FileItem[] {item});
            }
        }
    }

    @Override
    protected final void onProgressUpdate(FileItem... values) {
        final FileItem[] items = values;
        if (items != null && items.length > 0) {
            final FileItem item = items[0];
            switch (item.type) {
                case 2: { // log file
                    // Log files go into logFiles, not a group; e.g. logs of 1, 2 and 4 KB leave
                    // logItem with size 7 KB and path "3".
                    owner.logFiles.add(item);
                    owner.logItem.size += item.size;
                    owner.logItem.path = String.valueOf(owner.logFiles.size());
                } break;
                case 4: { // empty folder
                    owner.emptyFolders.add(item);
                    owner.emptyFolderItem.size += item.size;
                    owner.emptyFolderItem.path = String.valueOf(owner.emptyFolders.size());
                } break;
                case 1: { // APK
                    // APKs without parsed info are dropped; those with status 1 or 4 are
                    // pre-checked, which through sizeListener adds them to selectedSize.
                    final ApkInfo info = item.info;
                    if (info != null) {
                        switch (info.status) {
                            case 1: {
                                item.setChecked(true);
                            } break;
                            case 4: {
                                item.setChecked(true);
                            } break;
                        }
                        owner.apkGroup.addItem(item);
                    }
                } break;
                case 3: { // big file
                    owner.bigFileGroup.addItem(item);
                } break;
                case 5: { // thumbnails
                	// The thumbnail folder is shown under the localized title instead of its
                	// folder name.
                	item.name = AppContext.getResources().getString(R.string.clear_thumbnails_item_title);
                    owner.thumbnailGroup.addItem(item);
                } break;
				case 7: { // big media file
					owner.mediaGroup.addItem(item);
				} break;
            }

            // Only typed items update currentName, set status to 2 and dispatch event 2.
            if(item.type != 0) {
            	owner.currentName = item.name;
            	owner.status = 2;
            	owner.dispatchEvent(2);
            }
        }
    }

    @Override
    protected final void onPostExecute() {
        // Chaining here starts the leftover scan only after this task's post-execute step, once
        // the walk has ended.
        owner.leftoverTask = new LeftoverScanTask(owner);
        owner.leftoverTask.execute();
    }

    ScanTask(AdvancedCleaner owner) {
        super();
        this.owner = owner;
    }
}
