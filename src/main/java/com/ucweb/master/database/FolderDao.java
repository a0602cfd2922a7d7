package com.ucweb.master.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.StateObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton over folder.db; its helper is opened without reference counting.
 */
public final class FolderDao {
    static FolderDao instance;
    // Closes the database and drops the singleton when state 6 is reported
    static StateObserver trimListener = new StateObserver() {
        @Override
        public final void onStateChanged(int i) {
            switch (i) {
                case 6:
                    AppState.observers.remove(FolderDao.trimListener);
                    FolderDao.instance.dbHelper.close();
                    FolderDao.instance = null;
                    return;
                default:
                    return;
            }
        }
    };
    FolderDbHelper dbHelper = new FolderDbHelper(this);

    private FolderDao() {
    }

    /**
     * True only when exactly one row has this folder. Zero, several duplicate rows or a query
     * error (-1) all give false.
     */
    public final boolean containsFolder(String str) {
        int i = -1;
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select count(*) from sd where folder=?", new String[]{str});
            if (cursor != null && cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
        } catch (Exception e) {
            i = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return i == 1;
    }

    /**
     * Returns column 0 (folder) of each matching row.
     */
    public final List<String> getFolders(int i) {
        Cursor cursor = null;
        String[] selectionArgs;
        String str;
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        try {
            // -1 selects the folders of every position
            if (i == -1) {
                selectionArgs = null;
                str = "select * from sd";
            } else {
                str = "select * from sd where pos=?";
                // Bound as text; the INTEGER affinity of pos converts it back to a number for the
                // comparison.
                selectionArgs = new String[]{"" + i};
            }
            cursor = readableDatabase.rawQuery(str, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    arrayList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    public final void saveFolder(String str, int i) {
        Cursor cursor = null;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            cursor = writableDatabase.rawQuery("select * from sd where folder=?", new String[]{str});
            // Runs only when this exact folder is not stored yet, so an existing row keeps its old
            // pos.
            if (cursor == null || !cursor.moveToNext()) {
                // Replace entries for subfolders with the new folder
                String prefix = str.endsWith("/") ? str : str + "/";
                writableDatabase.execSQL("delete from sd where folder = ? or substr(folder, 1, length(?)) = ?", new Object[]{str, prefix, prefix});
                writableDatabase.execSQL("insert into sd (folder, pos) values(?,?)", new Object[]{str, Integer.valueOf(i)});
            }
            cursor.close();
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void deleteFolder(String str) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            // Exact match only, unlike the prefix delete in saveFolder.
            writableDatabase.execSQL("delete from sd where folder = ?", new String[]{str});
        } catch (SQLException e) {
        }
    }

    /**
     * On first use, also registers trimListener so the instance is released on state 6.
     */
    public static FolderDao getInstance() {
        if (instance == null) {
            instance = new FolderDao();
            AppState.observers.addObserver(trimListener);
        }
        return instance;
    }
}
