/*
 * Opens folder.db at version 2 for FolderDao, which passes itself in as owner.
 */
package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ucweb.base.AppContext;

final class FolderDbHelper extends SQLiteOpenHelper {
    final FolderDao owner;

    public FolderDbHelper(FolderDao folderDao) {
        super(AppContext.getContext(), "folder.db", null, 2);
        this.owner = folderDao;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists sd (folder TEXT, pos INTEGER)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Same statement as onCreate, so an upgrade from version 1 only creates sd when it is
        // missing and keeps the stored folders and positions.
        database.execSQL("create table if not exists sd (folder TEXT, pos INTEGER)");
    }
}
