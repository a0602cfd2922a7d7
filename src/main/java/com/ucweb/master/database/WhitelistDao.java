/*
 * Keeps a set of package names in the cache_whitelist table: addToWhitelist inserts a name once,
 * and isInWhitelist reports whether it has a row. Both close the shared WhitelistDbHelper when
 * finished, and the next call reopens it.
 */
package com.ucweb.master.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class WhitelistDao {
    public static void addToWhitelist(String packageName) {
        WhitelistDbHelper dbHelper = WhitelistDbHelper.getInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select * from cache_whitelist where packagename = ?", new String[]{packageName});
        try {
            // An existing name is not inserted again, so names added here get one row per package.
            if (cursor == null || cursor.getCount() == 0) {
                writableDatabase.execSQL("insert into cache_whitelist (packagename) values(?)", new Object[]{packageName});
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    public static boolean isInWhitelist(String packageName) {
        boolean found = false;
        WhitelistDbHelper dbHelper = WhitelistDbHelper.getInstance();
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery("select * from cache_whitelist where packagename=?", new String[]{packageName});
        try {
            // True for one or more matching rows. An exception thrown while checking the cursor
            // leaves the result false.
            if (cursor != null && cursor.getCount() > 0) {
                found = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        return found;
    }
}
