/*
 * Picks storage paths from Environment's external storage directory, changing the result when
 * StorageUtils2 reports secondary storage.
 */
package com.ucweb.master.root2;

import android.os.Environment;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.task.StorageUtils2;

public final class StoragePaths
{
    /** Where the helper jars (RemoteTools*.jar) are copied: the app's files directory. */
    public static final String toolsDir = AppContext.getContext().getFilesDir().getAbsolutePath();

    public static String getPrimaryPath() {
        return getExternalStoragePath();
    }

    public static String getExternalStoragePath() {
        String path;
        // Without secondary storage, or when the secondary path does not end in "/sdcard1", this
        // returns Environment's external storage path; otherwise it returns the fixed
        // "/storage/sdcard0".
        if (!StorageUtils2.hasSecondaryStorage()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else if (StorageUtils2.getSecondaryStoragePath().endsWith("/sdcard1")) {
            path = "/storage/sdcard0";
        }
        else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }
    
    public static String getStorageRootPath() {
        String rootPath;
        final String primaryPath = rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Example: with secondary storage, "/mnt/sdcard" gives "/mnt" and "/storage/emulated/0"
        // gives "/storage"; without secondary storage, or for any other prefix, the primary path
        // is returned unchanged.
        if (StorageUtils2.hasSecondaryStorage()) {
            if (primaryPath.startsWith("/mnt")) {
                rootPath = "/mnt";
            }
            else {
                rootPath = primaryPath;
                if (primaryPath.startsWith("/storage")) {
                    rootPath = "/storage";
                }
            }
        }
        return rootPath;
    }
}
