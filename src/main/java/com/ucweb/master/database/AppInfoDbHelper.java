package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Single shared helper whose database is reference counted by getWritableDatabase/close, as
 * in WhitelistDbHelper.
 */
public final class AppInfoDbHelper extends SharedDbHelper {
    private static AppInfoDbHelper instance;

    private AppInfoDbHelper() {
        super("appinfo.db", 1);
    }

    public static synchronized AppInfoDbHelper getInstance() {
        AppInfoDbHelper helper;
        synchronized (AppInfoDbHelper.class) {
            if (instance == null) {
                instance = new AppInfoDbHelper();
            }
            helper = instance;
        }
        return helper;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists appinfos (appname TEXT, packagename TEXT, icon BLOB, installtime INTEGER)");
        database.execSQL("create table if not exists startup (packagename TEXT)");
        database.execSQL("create table if not exists netflow (appname TEXT, packagename TEXT, uid INTEGER, icon BLOB, flow INTEGER)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Version 1 has no schema change; missing tables are created, rows are kept.
        onCreate(database);
    }
}
