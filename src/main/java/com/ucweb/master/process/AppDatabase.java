/*
 * Wraps mem.db in a single lazily created helper whose public methods are synchronized, so one
 * thread at a time reads or writes. Levels come from ProcessItem.importance and are read back per
 * package. The failed-kill count grows by one per call until it is reset.
 */
package com.ucweb.master.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ucweb.base.AppContext;
import com.ucweb.master.root2.AssetDbInstaller;

import java.util.List;

/**
 * mem.db: the level of each package (app_level; -1 when none is stored, 1 never kill, 16
 * important, it restarts) and how many kills of it failed in a row (failed_task).
 */
public final class AppDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static AppDatabase instance;

    private AppDatabase() {
        super(AppContext.getContext(), "mem.db", null, 1);
        // The database ships as the asset mem.db; it is put in place before the first open.
        AssetDbInstaller.installMemDb();
    }

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // packagename is the primary key, so each package has at most one row, and replace
        // overwrites it.
        db.execSQL("create table if not exists app_level (packagename TEXT primary key, level INTEGER)");
        db.execSQL("create table if not exists failed_task (packagename TEXT primary key, times INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both statements use "if not exists", so rerunning them on upgrade keeps the stored rows.
        onCreate(db);
    }

    public synchronized int getLevel(String packageName) {
        // A package without a row reads as -1.
        return queryInt("select level from app_level where packagename=?", packageName, -1);
    }

    public synchronized void deleteLevel(String packageName) {
        getWritableDatabase().delete("app_level", "packagename=?", new String[]{packageName});
    }

    public synchronized void saveLevels(List<ProcessItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the list instead of one per row.
        db.beginTransaction();
        try {
            for (ProcessItem item : items) {
                ContentValues values = new ContentValues();
                values.put("packagename", item.getPackageName());
                values.put("level", item.importance);
                // replace inserts the row or overwrites the package's earlier level.
                db.replace("app_level", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each deleteLevel reopens the same writable database inside this transaction. The lock is
     * re-entrant, so the nested synchronized call does not block.
     */
    public synchronized void deleteApps(List<String> packageNames) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String packageName : packageNames) {
                deleteLevel(packageName);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Returns the count of failed kills including this one. */
    public synchronized int incrementFailedTimes(String packageName) {
        // With no row the count starts from 0, so the first failure returns 1; a stored 2 becomes
        // 3 and is written back.
        int times = queryInt("select times from failed_task where packagename=?", packageName, 0) + 1;
        ContentValues values = new ContentValues();
        values.put("packagename", packageName);
        values.put("times", times);
        getWritableDatabase().replace("failed_task", null, values);
        return times;
    }

    /**
     * Deleting the row makes the next increment return 1 again.
     */
    public synchronized void resetFailedTask(String packageName) {
        getWritableDatabase().delete("failed_task", "packagename=?", new String[]{packageName});
    }

    private int queryInt(String sql, String packageName, int none) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{packageName});
        try {
            // The cursor is closed in finally even when reading throws; a query with no row
            // returns the given default.
            return cursor.moveToFirst() ? cursor.getInt(0) : none;
        } finally {
            cursor.close();
        }
    }
}
