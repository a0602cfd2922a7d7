/*
 * Turns the cache rows of the bundled filepath database for one package into CleanRule objects,
 * one per matching row.
 */
package com.ucweb.master.database;

import android.database.Cursor;

import com.ucweb.master.clearmaster.model.CleanRule;

import java.util.ArrayList;

public final class CacheDao {
    /**
     * Column 1 (package) is not read; every result gets packageName as its packages value.
     */
    public static ArrayList<CleanRule> loadCachesByPackage(String packageName) {
        ArrayList<CleanRule> rules = new ArrayList<>();
        FilePathDbHelper filePathDbHelper = FilePathDbHelper.getInstance();
        Cursor cursor = filePathDbHelper.getWritableDatabase().rawQuery("select * from cache where package=?", new String[]{packageName});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CleanRule cleanRule = new CleanRule();
                    cleanRule.setPackages(packageName);
                    // By the cache table in FilePathDbHelper, positions 2, 3 and 4 are cn_name,
                    // en_name and filepath.
                    cleanRule.setDescription(cursor.getString(2));
                    cleanRule.setTitle(cursor.getString(3));
                    cleanRule.setFileName(cursor.getString(4));
                    rules.add(cleanRule);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The shared helper is closed after every call, also on an exception; an exception
            // ends the read early, and the rules collected so far are returned.
            filePathDbHelper.close();
        }
        return rules;
    }
}
