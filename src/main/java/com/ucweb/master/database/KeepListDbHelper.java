package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Single shared helper whose database is reference counted by getWritableDatabase/close, as
 * in WhitelistDbHelper.
 */
public final class KeepListDbHelper extends SharedDbHelper {
    private static KeepListDbHelper instance;

    private KeepListDbHelper() {
        super("keeplist.db", 1);
    }

    public static synchronized KeepListDbHelper getInstance() {
        KeepListDbHelper helper;
        synchronized (KeepListDbHelper.class) {
            if (instance == null) {
                instance = new KeepListDbHelper();
            }
            helper = instance;
        }
        return helper;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists keeplist (packagename TEXT, keep INTEGER)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Version 1 has no schema change; missing tables are created, rows are kept.
        onCreate(database);
    }
}
