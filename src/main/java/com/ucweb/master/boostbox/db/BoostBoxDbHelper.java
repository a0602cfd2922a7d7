package com.ucweb.master.boostbox.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ucweb.base.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Boost box storage: table box holds each box (category) with its name and state, table box_app
 * the apps of each box with their new flag. Shared and reference counted as in WhitelistDbHelper.
 */
public final class BoostBoxDbHelper extends SQLiteOpenHelper {
    private static BoostBoxDbHelper instance;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    private BoostBoxDbHelper() {
        super(AppContext.getContext(), "boostbox.db", null, 1);
    }

    public static synchronized BoostBoxDbHelper getInstance() {
        if (instance == null) {
            instance = new BoostBoxDbHelper();
        }
        return instance;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists box (_id INTEGER PRIMARY KEY, name TEXT, state INTEGER DEFAULT 1)");
        // An app is in a box at most once.
        database.execSQL("create table if not exists box_app (box INTEGER, packagename TEXT, isnew INTEGER, UNIQUE(box, packagename))");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onCreate(database);
    }

    // The database is opened on first use and shared until the last caller closes it
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final synchronized SQLiteDatabase getWritableDatabase() {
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
