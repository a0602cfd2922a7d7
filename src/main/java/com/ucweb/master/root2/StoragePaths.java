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

    /**
     * With a secondary volume ending in "/sdcard1", primary is taken as "/storage/sdcard0",
     * ignoring Environment. Otherwise Environment's path is used.
     */
    public static String getExternalStoragePath() {
        String s;
        if (!StorageUtils2.hasSecondaryStorage()) {
            s = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else if (StorageUtils2.getSecondaryStoragePath().endsWith("/sdcard1")) {
            s = "/storage/sdcard0";
        }
        else {
            s = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return s;
    }
    
    /**
     * With secondary storage, returns the common parent "/mnt" or "/storage", so both volumes fall
     * under it. Otherwise it returns the primary path itself.
     */
    public static String getStorageRootPath() {
        String s2;
        final String s = s2 = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (StorageUtils2.hasSecondaryStorage()) {
            if (s.startsWith("/mnt")) {
                s2 = "/mnt";
            }
            else {
                s2 = s;
                if (s.startsWith("/storage")) {
                    s2 = "/storage";
                }
            }
        }
        return s2;
    }
}
