/*
 * Lazily creates one helper for cache_whitelist.db at schema version 1. Its single-column table
 * stores the package names that WhitelistDao uses.
 */
package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;

public final class WhitelistDbHelper extends SharedDbHelper {
    private static WhitelistDbHelper instance;

    private WhitelistDbHelper() {
        super("cache_whitelist.db", 1);
    }

    /**
     * Every call returns the same instance; the first call constructs it.
     */
    public static synchronized WhitelistDbHelper getInstance() {
        WhitelistDbHelper whitelistDbHelper;
        synchronized (WhitelistDbHelper.class) {
            if (instance == null) {
                instance = new WhitelistDbHelper();
            }
            whitelistDbHelper = instance;
        }
        return whitelistDbHelper;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists cache_whitelist (packagename TEXT)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Mirrors onCreate, so an upgrade only adds the table when it is missing and keeps the
        // existing names.
        database.execSQL("create table if not exists cache_whitelist (packagename TEXT)");
    }
}
