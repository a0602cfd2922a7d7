/*
 * Static helpers for files and storage: deleting paths through RootShell or with a stack-based
 * walk in Java, measuring directory trees and media-store totals, splitting installed package
 * sizes between internal and external storage, copying bundled binaries and matching media
 * extensions. Paths are plain strings rooted at externalRoot, read once at class load.
 * packageSizes reuses one PackageSizeObserver and blocks on it per package, so packages are
 * measured one after another on the calling thread.
 */
package com.ucweb.master.clearmaster.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.asset.AssetCopier;
import com.ucweb.master.root2.RootShell;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class provides operations of drives and files.
 */
public final class StorageUtils {
    
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String storageRoot = externalRoot;
            
    /**
     * Kept in ascending order for the lookup by StringUtil.regionBinarySearch in isMediaFile.
     */
    private static final String[] mediaExtensions = {
        "3gp", "aac", "acc", "amr", "ape", "asf", "avi",
        "flac", "flv", "m3u", "m4a", "m4r", "mid", "midi",
        "mkv", "mmf", "mov", "mp2", "mp3", "mp3pro", "mp4",
        "mpc", "mpeg", "mpg", "mpg4", "ogg", "rm", "rmvb",
        "swf", "wav", "wav", "wma", "wmv", "wv"
    };
    
    /**
     * Per-thread memory of the last matched extension, so a run of files of one type skips the
     * search; each thread sees only its own value.
     */
    private static ThreadLocal<String> lastExtension = new ThreadLocal<String>();
    
    private static FileFilter directoryFilter = new DirectoryFilter();
    
    /**
     * Deletes files under the specified paths.
     * @param paths The paths to clean up.
     */
    public static synchronized void deleteFiles(List<String> paths, boolean useShell, boolean runAsRoot) {
        // A null list does nothing; an empty list with useShell takes the else branch over no
        // items. The method is synchronized on the class, so concurrent calls delete one at a
        // time.
        if (paths != null) {
            if (useShell && !paths.isEmpty()) {
                // One shell rm per path: runCommand quotes its argument as a single path.
                for (String p : paths) {
                    // The result is ignored here, unlike deleteFile, which falls back to
                    // deleteRecursive when the shell reports failure.
                    RootShell.runCommand(p, runAsRoot);
                }
            } else {
                for (String p : paths) {
                    deleteRecursive(p);
                }
            }
        }
    }
    
    /**
     * Removes the specified path and all its contents. A list is used as a
     * stack of pending paths instead of recursion; a directory is pushed back
     * before its children so that it is deleted once it has become empty.
     * @param path The absolute path.
     */
    private static void deleteRecursive(String path) {
        if (!TextUtils.isEmpty(path)) {
            List<String> allPaths = new ArrayList<String>();
            Set<String> listed = new HashSet<String>();
            allPaths.add(path);
            while (!allPaths.isEmpty()) {
                path = allPaths.remove(allPaths.size() - 1);
                File f = new File(path);
                if (f.exists()) {
                    if (f.isDirectory()) {
                        String[] fileNames = f.list();
                        // A directory is listed only on its first visit and deleted on its second,
                        // after its children were popped; an empty or unreadable one is deleted at
                        // once. If a child could not be removed, deleting the parent just returns
                        // false and the walk still ends, since the path is in listed. Example:
                        // "/a" with x and y pushes /a, /a/x, /a/y, deletes /a/y and /a/x, then
                        // pops /a again and deletes it.
                        if (fileNames == null || fileNames.length <= 0 || !listed.add(path)) {
                            f.delete();
                            continue;
                        }
                        allPaths.add(path);
                        // Appending the separator only when absent turns "/a/" plus "x" into
                        // "/a/x", not "/a//x".
                        if (!path.endsWith(File.separator)) {
                            path = (new StringBuilder(path).append(File.separator)).toString();
                        }
                        for (String fileName : fileNames) {
                            allPaths.add((new StringBuilder(path)).append(fileName).toString());
                        }
                    } else {
                        f.delete();
                    }
                }
            }
        }
    }
    
    /**
     * Delete a file.
     *
     * @param path The file path to delete.
     * @param useShell Whether use shell command to delete it.
     * @param runAsRoot Whether to apply root privilege.
     */
    public static void deleteFile(String path, boolean useShell, boolean runAsRoot) {
        boolean deleted = false;
        if (useShell) {
            deleted = RootShell.runCommand(path, runAsRoot);
        }
        // The Java walk runs when useShell is off or the shell reports failure.
        if (!deleted) {
            deleteRecursive(path);
        }
    }
    
    /**
     * Returns 0 for a null, empty or missing path. A directory totals its own length() plus the
     * recursive sizes of its entries; an unlistable one counts only its own length. Recursion
     * depth follows nesting depth.
     */
    public static long sizeOf(String path) {
        long size = 0;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isDirectory()) {
                    String[] files = file.list();
                    if (files != null) {
                        for (String f : files) {
                            size += sizeOf(StringUtil.concat(path, new StringBuilder(File.separator).append(f).toString()));
                        }
                    }
                    size += file.length();
                } else {
                    size = file.length();
                }
            }
        }
        return size;
    }
    
    /**
     * Sums the sizes of the media files known to the media store.
     * @param type 0 for video, 1 for audio, 2 for images.
     * @param storage Selects the internal or the external content URI.
     */
    public static long mediaSize(int type, int storage) {  
        long totalSize = 0;  
        String[] projection = null;  
        Uri uri = null;
        // storage 0 picks the internal URI and any other value the external one; an unknown type
        // returns 0 before any query.
        switch (type) {
            case 0:  
                projection = new String[] { MediaStore.Video.Media.SIZE };  
                uri = storage == 0 ? 
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI :
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI;  
                break;
            case 1:  
                projection = new String[] { MediaStore.Audio.Media.SIZE };  
                uri = storage == 0 ?
                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI :
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;  
                break;
            case 2:  
                projection = new String[] { MediaStore.Images.Media.SIZE };  
                uri = storage == 0 ? 
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI :
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI;  
                break;
            default:
                return totalSize;
        }  
        // Sums the SIZE column row by row; a null cursor leaves the total at 0 and a failing close
        // is ignored.
        Cursor cursor = AppContext.getContentResolver().query(uri, projection, null, null, null);  
        if (cursor != null) {  
            while (cursor.moveToNext()) {  
                totalSize += cursor.getLong(0);  
            }  
            try {  
                cursor.close();  
            } catch (Exception ignored) {  
            }  
        }  
        return totalSize;
    }
    
    /**
     * Returns null when the package list cannot be read or is empty, or when getPackageSizeInfo is
     * not found by reflection; otherwise a summary, possibly with zero totals.
     */
    public static SizeSummary packageSizes() {
        SizeSummary sizeSummary = null;
        PackageManager packageManager = AppContext.getPackageManager();
        List<PackageInfo> packageInfos = null;
        try {
            packageInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception ignored) {
        }
        if (packageInfos != null && !packageInfos.isEmpty()) {
            Method m = null;
            try {
                m = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } catch (Exception ignored) {
                return sizeSummary;
            }
            // prefix is the first path segment of externalRoot: "/storage/emulated/0" gives
            // indexOf 8 and prefix "/storage", while a root with no second slash, such as
            // "/sdcard", is used whole. Apps whose sourceDir starts with it count as external.
            int secondElementPos = StorageUtils.externalRoot.indexOf("/", 1);
            if (secondElementPos < 0) {
                secondElementPos = StorageUtils.externalRoot.length();
            }
            String prefix = StorageUtils.externalRoot.substring(0, secondElementPos);
            sizeSummary = new SizeSummary();
            PackageSizeObserver observer = new PackageSizeObserver();
            for (PackageInfo info : packageInfos) {
                ApplicationInfo app = info.applicationInfo;
                if (app != null && app.sourceDir != null) {
                    try {
                        m.invoke(packageManager, app.packageName, observer);
                        // The call reports back through the observer, so await() blocks until its
                        // callback counts down; reset() then zeroes the total and replaces the
                        // latch before the next package. A package whose call throws is skipped.
                        observer.await();
                        if (app.sourceDir.startsWith(prefix)) {
                            sizeSummary.externalBytes += observer.getTotalBytes();
                        } else {
                            sizeSummary.internalBytes += observer.getTotalBytes();
                        }
                        observer.reset();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return sizeSummary;
    }
    
    public static boolean installBinaries() {
        // Binaries go under the app's data directory in bin/; the result of mkdirs is not checked
        // and the return value is that of AssetCopier.copy.
        String binDir = (new StringBuilder(String.valueOf(AppContext.getApplicationInfo().dataDir))).append("/bin/").toString();
        File file = new File(binDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return AssetCopier.copy("bin", binDir);
    }
    
    /**
     * Identifies whether or not the file is a media file.
     * @param path The file path.
     * @return True if the file is a media file, otherwise false.
     */
    public static boolean isMediaFile(String path) {
        boolean isMedia = false;
        if (path != null && path.length() > 0) {
            int dotPosition = path.lastIndexOf('.');
            int slashPosition = path.lastIndexOf('/');
            // The last dot must come after the last slash, so "/dir.x/file" has no extension. For
            // "/sdcard/a.MP3" the extension has length 3 and matches a cached "mp3"
            // case-insensitively; without such a cache hit the table search decides.
            if (dotPosition != -1 && dotPosition >= slashPosition) {
                dotPosition += 1;
                int length = path.length() - dotPosition;
                String last = lastExtension.get();
                if (last != null && last.length() == length && last.regionMatches(true, 0, path, dotPosition, length)) {
                    isMedia = true;
                } else {
                    int idx = StringUtil.regionBinarySearch(mediaExtensions, path, dotPosition, length);
                    if (idx >= 0) {
                        lastExtension.set(mediaExtensions[idx]);
                        isMedia = true;
                    }
                }
            }
        }
        return isMedia;
    }
    
    public static File[] listSubdirectories(String parent) {
        File dir = new File(parent);
        // listFiles returns null when parent is not a directory or cannot be read.
        return dir.listFiles(directoryFilter);
    }
    
}
