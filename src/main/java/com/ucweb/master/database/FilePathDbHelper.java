/*
 * Lazily creates a single helper for filepath.db at schema version 3. The database holds the
 * softdetail and cache rule tables that SoftDetailDao and CacheDao read.
 */
package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;

import com.ucweb.master.root2.AssetDbInstaller;

public final class FilePathDbHelper extends SharedDbHelper {
    private static FilePathDbHelper instance;

    private FilePathDbHelper() {
        super("filepath.db", 3);
        // The rules ship as the asset filepath.db; it is put in place before the first open.
        AssetDbInstaller.installFilepathDb();
    }

    /**
     * The first call builds the instance, which also runs the asset install. Later calls return
     * the same object.
     */
    public static synchronized FilePathDbHelper getInstance() {
        FilePathDbHelper filePathDbHelper;
        synchronized (FilePathDbHelper.class) {
            if (instance == null) {
                instance = new FilePathDbHelper();
            }
            filePathDbHelper = instance;
        }
        return filePathDbHelper;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists softdetail (_id INTEGER  primary key autoincrement, softChinesename TEXT,softEnglishname TEXT,apkname TEXT,filepath TEXT)");
        database.execSQL("create table if not exists cache (_id INTEGER  primary key autoincrement, package TEXT,cn_name TEXT,en_name TEXT,filepath TEXT)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Both create statements use "if not exists", so an upgrade from an older version adds
        // missing tables and leaves existing tables and their rows untouched.
        onCreate(database);
    }
}
