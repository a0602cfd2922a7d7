/*
 * Searches external storage for APK files in two passes and publishes each one found as a JunkItem
 * in a progress update. The first pass walks a fixed set of app-store and browser download
 * folders. The second walks everything under the storage root and adds those folders to the
 * excluded set so they are not scanned twice. Both passes share one stack of pending files, which
 * processQueue drains depth-first. Directories are skipped if they are excluded or listed in
 * FolderDao, and cancelling stops the scan between files.
 */
package com.ucweb.master.task;

import android.os.Environment;

import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.StorageConstants;
import com.ucweb.master.clearmaster.task.StringUtil;
import com.ucweb.master.database.FolderDao;
import com.ucweb.master.root2.ApkInfo;
import com.ucweb.master.root2.ApkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 类说明：扫面文件为主
 */
public final class FileScanTask extends CallbackAsyncTask {
    /**
     * Read once in the constructor, so later changes to the storage path are not seen by this
     * task.
     */
    private final String storageRoot;

    // Scan exclude folders.
    private Set<String> excludedPaths;
    // Normal download directories.
    private Set<String> downloadDirs;
    // Cache queue.
    private ArrayList<File> pendingFiles;

    /**
     * The sets and the queue are created once and cleared at the start of each run inside
     * doInBackground.
     */
    public FileScanTask() {
        // Storage root path.
        storageRoot = Environment.getExternalStorageDirectory().toString();

        excludedPaths = new HashSet<String>();
        downloadDirs = new HashSet<String>();
        pendingFiles = new ArrayList<File>(1024);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Initialize the excluded paths.
        excludedPaths.clear();
        // Exclude the clean directory.
        excludedPaths.add(StorageConstants.cleanDirectory);
        // 不扫描游戏目录
        excludedPaths.add(StringUtil.concat(storageRoot, "/gameloft"));
        // TWRP目录不扫描
        excludedPaths.add(StringUtil.concat(storageRoot, "/OpenRecovery"));
        // 这个目录下的文件很多
        excludedPaths.add(StringUtil.concat(storageRoot, "/LOST.DIR"));
        // 这个目录下的文件很多，我不认为里面有Apk文件在
        excludedPaths.add(StringUtil.concat(storageRoot, "/Android/obb"));
        // 这个目录下的文件很多，我不认为里面有Apk文件在
        excludedPaths.add(StringUtil.concat(storageRoot, "/Android/data"));
        // 缓存目录
        excludedPaths.add(StringUtil.concat(storageRoot, "/.expand"));

        // Initialize the include paths.
        // CHECKSTYLE:OFF
        downloadDirs.clear();
        // These folders are scanned first so that the likeliest APK locations are reported early.
        downloadDirs.add(StringUtil.concat(storageRoot, "/AndroidOptimizer/backup"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/digua/downs"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/Yingyonghui/apk"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/QQBrowser"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/91market/apps"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/baidu/flyflow/downloads"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/baidu/hao123/downloads"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/baidu/SearchBox/downloads"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/BZH/MARKET"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/DolphinBrowserCN/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/DolphinBrowserPad/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/gfan/market"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/ggmarket"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/gomarket/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/LEDOWN/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/mumayi/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/MxBrowser/Downloads"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/nDuoaMarket"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/qihoo_browser/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/qixiazi/download"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/TDDOWNLOAD"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/tencent/QQAppMarketHD/apk"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/TTDownload/installapk"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/ucappstore/apk"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/UCDLFiles"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/UCDownloads"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/wandoujia/app"));
        downloadDirs.add(StringUtil.concat(storageRoot, "/XMarket/download"));
        // CHECKSTYLE:ON
        
        // 高优先级扫描
        pendingFiles.clear();
        // Directories that do not exist are still queued. isFile is false for them and listFiles
        // returns null, so they only cause a progress update.
        for (String path : downloadDirs) {
            pendingFiles.add(new File(path));
        }
        // Returns when the queue is empty or the task is cancelled.
        processQueue();

        // No need go further if canceled in the phrase of high priority
        // scanning.
        if (!isCancelled()) {
            // Scan the rest of the storage, skipping the directories already scanned.
            pendingFiles.clear();
            // The download folders were scanned in the first pass. Marking them as excluded keeps
            // the full-storage pass from reading them again.
            excludedPaths.addAll(downloadDirs);
            File[] rootFiles = new File(storageRoot).listFiles();
            // listFiles returns null when the root cannot be read, and the second pass then scans
            // nothing.
            if (rootFiles != null) {
                for (File file : rootFiles) {
                    pendingFiles.add(file);
                }
            }
            processQueue();

            // Clear temp data.
            downloadDirs.clear();
            // Cleanup is skipped after a cancel. doInBackground clears both sets at the start of
            // the next run anyway.
            excludedPaths.clear();
        }
        return null;
    }

    /**
     * Pops from the end of the list, so it works as a stack. Each directory's children are scanned
     * before its siblings, and the list holds only the frontier, not the whole tree.
     */
    private void processQueue() {
        while (!pendingFiles.isEmpty() && !isCancelled()) {
            final File child = pendingFiles.remove(pendingFiles.size() - 1);
            if (child.isFile()) {
                // Hidden files are skipped even when they are APKs.
                if (!child.isHidden() && ApkUtils.isApk(child)) {
                	JunkItem item = new JunkItem();
                	item.setPackageName(child.getName());
                	item.setFilePath(child.getAbsolutePath());
                	item.setSize(child.length());
                	// When parsing fails, the item keeps only the file name, path and size, with
                	// no icon or status.
                	ApkInfo info = ApkUtils.parseApk(child);
                	if (info != null) {
                		item.setIcon(info.icon);
                		item.setPackageName(info.label);
                		item.setPath(child.getAbsolutePath());
                		item.setSize(child.length());
                		// Maps the parser's status codes to the item's own codes. For example,
                		// parsed status 2 becomes item status 4 and 3 becomes 2, while other
                		// values leave the status unset.
                		switch (info.status) {
						case 1:
							item.setStatus(1);
							break;
						case 2:
							item.setStatus(4);
							break;
						case 3:
							item.setStatus(2);
							break;
						case 4:
							item.setStatus(3);
							break;
						default:
							break;
						}
                	}
                    // Notify the scan result.
                	ProgressUpdate update = new ProgressUpdate(1, child.getName(), 1);
                	update.item = item;
                    publishProgress(new ProgressUpdate[]{update});
                }
            }
            else {
                final String absPath = child.getAbsolutePath();
                // remove both tests and clears the entry, so an excluded path is skipped once per
                // run. A folder that FolderDao knows is also skipped, along with all its contents.
                if (!excludedPaths.remove(absPath)
                        && !FolderDao.getInstance().containsFolder(absPath))
                {
                    // Scanning progress update.
                    publishProgress(new ProgressUpdate[]{new ProgressUpdate(1, child.getName(), 1)});
                    // Recursively scan all children.
                    File[] children = child.listFiles();
                    // Symbolic links to directories are followed like any other directory here.
                    if (children != null) {
                        for (File subFile : children) {
                            pendingFiles.add(subFile);
                        }
                    }
                }
            }
        }
    }
}
