package com.ucweb.master.clearmaster.task;

import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.CleanRule;
import com.ucweb.master.database.CacheDao;
import com.ucweb.master.database.FilePathDbHelper;

import java.io.File;

/**
 * Storage volumes and their sizes. Primary/internal is the data partition, secondary/external the
 * external storage directory, and the SD card (secondary storage path) a removable volume beside
 * it, "" when there is none. Callers use two sets of names for the same getters.
 */
public final class StorageUtils2 {

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardAvailable() {
        return isStorageMounted();
    }

    public static boolean hasPrimaryStorage() {
        return isStorageMounted();
    }

    public static boolean hasSecondaryStorage() {
        return getSecondaryStoragePath().length() > 0;
    }

    /** The root of the first removable volume after the primary one, or "". */
    public static String getSecondaryStoragePath() {
        File[] dirs = AppContext.getContext().getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return "";
    }

    public static String getSdCardPath() {
        return getSecondaryStoragePath();
    }

    public static String getExternalPath() {
        return getSecondaryStoragePath();
    }

    public static long getPrimaryTotal() {
        return getTotalBytes(Environment.getDataDirectory().getPath());
    }

    public static long getPrimaryFree() {
        return getFreeBytes(Environment.getDataDirectory().getPath());
    }

    public static long getSecondaryTotal() {
        return isStorageMounted() ? getTotalBytes(Environment.getExternalStorageDirectory().getPath()) : 0;
    }

    public static long getSecondaryFree() {
        return isStorageMounted() ? getFreeBytes(Environment.getExternalStorageDirectory().getPath()) : 0;
    }

    public static long getInternalTotalSize() {
        return getPrimaryTotal();
    }

    public static long getInternalAvailableSize() {
        return getPrimaryFree();
    }

    public static long getExternalTotalSize() {
        return getSecondaryTotal();
    }

    public static long getExternalAvailableSize() {
        return getSecondaryFree();
    }

    /** Size of the volume holding path; 0 when it cannot be read. */
    public static long getTotalBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getFreeBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotalSize(String path) {
        return getTotalBytes(path);
    }

    public static long getAvailableSize(String path) {
        return getFreeBytes(path);
    }

    public static long sizeOf(File file) {
        return StorageUtils.sizeOf(file.getAbsolutePath());
    }

    /** Size of the known cache folders (cache rules) of the installed apps. */
    public static long totalJunkSize() {
        long size = 0;
        // Held open across the loop, so each app's lookup shares it instead of opening and closing
        // filepath.db.
        FilePathDbHelper helper = FilePathDbHelper.getInstance();
        helper.getWritableDatabase();
        try {
            for (ApplicationInfo app : AppContext.getPackageManager().getInstalledApplications(0)) {
                for (CleanRule rule : CacheDao.loadCachesByPackage(app.packageName)) {
                    size += StorageUtils.sizeOf(StorageUtils.externalRoot + rule.getFileName());
                }
            }
        } finally {
            helper.close();
        }
        return size;
    }
}
