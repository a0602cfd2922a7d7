package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ucweb.base.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single shared helper whose database is reference counted by getWritableDatabase/close, as
 * in WhitelistDbHelper.
 */
public final class AppInfoDbHelper extends SQLiteOpenHelper {
    private static AppInfoDbHelper instance;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    private AppInfoDbHelper() {
        super(AppContext.getContext(), "appinfo.db", null, 1);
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
