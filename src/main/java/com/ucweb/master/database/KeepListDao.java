/*
 * Records package names with a keep flag in the keeplist table of KeepListDbHelper, and answers
 * whether a package has a row there.
 */
package com.ucweb.master.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class KeepListDao {
    public static void addToKeepList(String packageName, boolean keep) {
        KeepListDbHelper dbHelper = KeepListDbHelper.getInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select * from keeplist where packagename = ?", new String[]{packageName});
        try {
            // Only the first call for a package writes. A later call with a different keep value
            // leaves the stored 1 or 0 unchanged.
            if (cursor == null || cursor.getCount() == 0) {
                writableDatabase.execSQL("insert into keeplist (packagename,keep) values(?,?)", new Object[]{packageName, Integer.valueOf(keep ? 1 : 0)});
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    private static boolean existsInTable(SQLiteDatabase database, String table, String packageName) {
        boolean exists = false;
        // The table name is formatted into the SQL text; only the package name is a bound
        // argument.
        Cursor cursor = database.rawQuery(String.format("select * from %s where packagename=?", table), new String[]{packageName});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    public static boolean isInKeepList(String packageName) {
        // Tests only whether a row exists, so a row stored with keep 0 still gives true.
        return existsInTable(KeepListDbHelper.getInstance().getReadableDatabase(), "keeplist", packageName);
    }
}
