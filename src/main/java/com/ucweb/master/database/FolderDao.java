/*
 * Stores folder paths with an integer position in the sd table of folder.db, through one shared
 * FolderDao. getInstance builds it on demand and registers trimListener with AppState. On
 * DESTROYED the listener unregisters itself, closes the helper and clears the instance, so the
 * next getInstance call builds a fresh one and registers again. saveFolder keeps a folder's
 * descendants out of the table, containsFolder and getFolders read it, and deleteFolder removes
 * single paths. SQL errors are caught and not passed on.
 */
package com.ucweb.master.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.StateObserver;

import java.util.ArrayList;
import java.util.List;

public final class FolderDao {
    static FolderDao instance;
    // Closes the database and drops the singleton when state 6 is reported
    static StateObserver trimListener = new StateObserver() {
        @Override
        public final void onStateChanged(int stateId) {
            switch (stateId) {
                case StateObserver.DESTROYED:
                    AppState.observers.remove(FolderDao.trimListener);
                    FolderDao.instance.dbHelper.close();
                    FolderDao.instance = null;
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Created with each instance, so a DAO built after DESTROYED gets a new helper.
     */
    FolderDbHelper dbHelper = new FolderDbHelper(this);

    private FolderDao() {
    }

    public final boolean containsFolder(String folder) {
        int count = -1;
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select count(*) from sd where folder=?", new String[]{folder});
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            count = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // True only when exactly one row matches. No match, a query error (count stays -1) or two
        // matching rows all give false.
        return count == 1;
    }

    public final List<String> getFolders(int pos) {
        Cursor cursor = null;
        String[] selectionArgs;
        String sql;
        ArrayList<String> folders = new ArrayList<>();
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        try {
            // -1 selects the folders of every position
            if (pos == -1) {
                selectionArgs = null;
                sql = "select * from sd";
            } else {
                sql = "select * from sd where pos=?";
                selectionArgs = new String[]{"" + pos};
            }
            cursor = readableDatabase.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is folder in the sd schema, so the positions themselves are not
                    // returned.
                    folders.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folders;
    }

    public final void saveFolder(String folder, int pos) {
        Cursor cursor = null;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            cursor = writableDatabase.rawQuery("select * from sd where folder=?", new String[]{folder});
            // A folder that is already stored is left as it is, so saving it again with a
            // different pos keeps its old position.
            if (cursor == null || !cursor.moveToNext()) {
                // Replace entries for subfolders with the new folder
                String prefix = folder.endsWith("/") ? folder : folder + "/";
                writableDatabase.execSQL("delete from sd where folder = ? or substr(folder, 1, length(?)) = ?", new Object[]{folder, prefix, prefix});
                writableDatabase.execSQL("insert into sd (folder, pos) values(?,?)", new Object[]{folder, Integer.valueOf(pos)});
            }
            cursor.close();
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void deleteFolder(String folder) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            // Matches the exact path only, so entries under the folder stay.
            writableDatabase.execSQL("delete from sd where folder = ?", new String[]{folder});
        } catch (SQLException e) {
        }
    }

    public static FolderDao getInstance() {
        if (instance == null) {
            instance = new FolderDao();
            AppState.observers.addObserver(trimListener);
        }
        return instance;
    }
}
