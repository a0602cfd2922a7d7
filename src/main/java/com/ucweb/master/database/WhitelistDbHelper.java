package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ucweb.base.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single shared helper whose database is reference counted by getWritableDatabase/close.
 */
public final class WhitelistDbHelper extends SQLiteOpenHelper {
    private static WhitelistDbHelper instance;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    private WhitelistDbHelper() {
        super(AppContext.getContext(), "cache_whitelist.db", null, 1);
    }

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
        // Version 1 has no schema change; this only recreates the table if it is missing, keeping
        // existing rows.
        database.execSQL("create table if not exists cache_whitelist (packagename TEXT)");
    }

    // The database is opened on first use and shared until the last caller closes it
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final synchronized SQLiteDatabase getWritableDatabase() {
        // Only the first opener opens the file; later callers share the same instance.
        if (this.openCount.incrementAndGet() == 1) {
            this.database = super.getWritableDatabase();
        }
        return this.database;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final synchronized void close() {
        // Every getWritableDatabase call must be matched by one close, or the file stays open.
        if (this.openCount.decrementAndGet() == 0 && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }
    }
}
