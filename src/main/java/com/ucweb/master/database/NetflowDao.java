/*
 * Reads per-app rows from the netflow table in the AppInfoDbHelper database. It fills each
 * StorageEntry with the current traffic total for the app's uid, and it deletes rows whose package
 * is no longer installed.
 */
package com.ucweb.master.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;

import com.ucweb.master.clearmaster.model.StorageEntry;
import com.ucweb.master.root2.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public final class NetflowDao {
    @SuppressLint({"NewApi"})
    public static ArrayList<StorageEntry> loadNetflows() {
        ArrayList<StorageEntry> entries = new ArrayList<>();
        AppInfoDbHelper dbHelper = AppInfoDbHelper.getInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select * from netflow ", null);
        try {
            if (cursor != null) {
                List<String> uninstalled = new ArrayList<>();
                while (cursor.moveToNext()) {
                    StorageEntry storageEntry = new StorageEntry();
                    // Columns are mapped by position: 0 name, 1 package name (kept in path), 2 uid
                    // (kept in count), 3 blob data, 4 size.
                    storageEntry.setName(cursor.getString(0));
                    storageEntry.setPath(cursor.getString(1));
                    storageEntry.setCount(cursor.getInt(2));
                    storageEntry.setData(cursor.getBlob(3));
                    storageEntry.setSize(cursor.getLong(4));
                    // Uninstalled packages are only collected here and deleted after the loop, so
                    // they appear neither in the result nor, afterwards, in the table.
                    if (!PackageUtils.isInstalled(storageEntry.getPath())) {
                        uninstalled.add(storageEntry.getPath());
                    } else {
                        // Total traffic received and sent by the app's uid
                        storageEntry.setLastModified(TrafficStats.getUidRxBytes(storageEntry.getCount()) + TrafficStats.getUidTxBytes(storageEntry.getCount()));
                        // The traffic sum is stored in lastModified; if the uid has no counts,
                        // each TrafficStats call returns UNSUPPORTED (-1).
                        entries.add(storageEntry);
                    }
                }
                for (String packageName : uninstalled) {
                    writableDatabase.execSQL("delete from netflow where packagename=?", new Object[]{packageName});
                }
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The helper is always closed here. A SQLException stops both reading and deleting,
            // and the entries gathered so far are returned.
            dbHelper.close();
        }
        return entries;
    }
}
