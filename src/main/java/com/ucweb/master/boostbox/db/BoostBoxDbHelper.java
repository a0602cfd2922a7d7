package com.ucweb.master.boostbox.db;

import android.database.sqlite.SQLiteDatabase;

import com.ucweb.master.database.SharedDbHelper;

/**
 * Boost box storage: table box holds each box (category) with its name and state, table box_app
 * the apps of each box with their new flag. Shared and reference counted as in WhitelistDbHelper.
 */
public final class BoostBoxDbHelper extends SharedDbHelper {
    private static BoostBoxDbHelper instance;

    private BoostBoxDbHelper() {
        super("boostbox.db", 1);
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
}
