/*
 * Caches app entries (label, package name, thumbnail bytes, last-launch time) in the appinfos
 * table of the AppInfoDbHelper database and reads them back. insertAppInfos writes new rows and
 * then sets the "AppListDBInit" preference, which isInitialized reads, so callers can tell whether
 * the table has been filled at least once. loadAppInfos returns the stored entries and prunes apps
 * that PackageUtils reports as not installed, removing their rows from both appinfos and startup.
 * Each method closes the shared helper when done, and the next getWritableDatabase call reopens
 * it.
 */
package com.ucweb.master.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.root2.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoDao {
    public static void insertAppInfos(List<JunkItem> list) {
        // A null or empty list does nothing and leaves the init flag unset, so isInitialized stays
        // false until a non-empty list is stored.
        if (list != null && list.size() > 0) {
            AppInfoDbHelper dbHelper = AppInfoDbHelper.getInstance();
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            for (JunkItem appInfo : list) {
                if (appInfo != null) {
                    Cursor cursor = null;
                    try {
                        // Rows are keyed by the package name; loadAppInfos keys its deletes the
                        // same way.
                        cursor = writableDatabase.rawQuery("select * from appinfos where packagename = ?", new String[]{appInfo.getPackageName()});
                        // An existing package name is skipped, not updated. A package listed twice
                        // is inserted once, because the second pass finds the row the first one
                        // wrote. The last-launch value is stored in the installtime column.
                        if (cursor == null || cursor.getCount() == 0) {
                            writableDatabase.execSQL("insert into appinfos (appname,packagename,icon,installtime) values(?,?,?,?)", new Object[]{appInfo.getLabel(), appInfo.getPackageName(), appInfo.getThumbnail(), Long.valueOf(appInfo.getLastLaunch())});
                        }
                    } catch (SQLException e) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            dbHelper.close();
            // The flag is set after the loop even when single inserts failed, since each
            // SQLException is caught per item.
            PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putBoolean("AppListDBInit", true).commit();
        }
    }

    /**
     * Returns only rows whose app is still installed and deletes the others after iterating.
     */
    public static ArrayList<JunkItem> loadAppInfos() {
        ArrayList<JunkItem> appInfos = new ArrayList<>();
        AppInfoDbHelper dbHelper = AppInfoDbHelper.getInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select * from appinfos", null);
        try {
            if (cursor != null) {
                List<String> uninstalled = new ArrayList<>();
                while (cursor.moveToNext()) {
                    JunkItem junkItem = new JunkItem();
                    // Positions 0 to 3 are read as appname, packagename, icon and installtime, the
                    // order the insert uses; they must match the table's column order.
                    junkItem.setLabel(cursor.getString(0));
                    junkItem.setPackageName(cursor.getString(1));
                    junkItem.setThumbnail(cursor.getBlob(2));
                    junkItem.setLastLaunch(cursor.getLong(3));
                    if (!PackageUtils.isInstalled(junkItem.getPackageName())) {
                        uninstalled.add(junkItem.getPackageName());
                    } else {
                        appInfos.add(junkItem);
                    }
                }
                // Drop stored rows of apps that are no longer installed
                for (String packageName : uninstalled) {
                    writableDatabase.execSQL("delete from appinfos where packagename=?", new Object[]{packageName});
                    writableDatabase.execSQL("delete from startup where packagename=?", new Object[]{packageName});
                }
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        dbHelper.close();
        return appInfos;
    }

    public static boolean isInitialized() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean("AppListDBInit", false);
    }
}
