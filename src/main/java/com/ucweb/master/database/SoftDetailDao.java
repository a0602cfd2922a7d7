/*
 * Reads clean rules from the softdetail table of the bundled filepath database and maps each row
 * to a CleanRule. It reads either all rows or only those whose apkname contains a given string.
 * Both methods use the same column mapping and close the shared FilePathDbHelper in finally. After
 * an exception they return whatever was read before it.
 */
package com.ucweb.master.database;

import android.database.Cursor;

import com.ucweb.master.clearmaster.model.CleanRule;

import java.util.ArrayList;

public final class SoftDetailDao {
    public static ArrayList<CleanRule> loadSoftDetails() {
        Cursor cursor = null;
        ArrayList<CleanRule> rules = new ArrayList<>();
        FilePathDbHelper filePathDbHelper = FilePathDbHelper.getInstance();
        try {
            cursor = filePathDbHelper.getWritableDatabase().rawQuery("select * from softdetail ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CleanRule cleanRule = new CleanRule();
                    // By the softdetail schema in FilePathDbHelper, positions 1 to 4 are
                    // softChinesename, softEnglishname, apkname and filepath; the _id at position
                    // 0 is skipped.
                    cleanRule.setDescription(cursor.getString(1));
                    cleanRule.setTitle(cursor.getString(2));
                    cleanRule.setPackages(cursor.getString(3));
                    cleanRule.setFileName(cursor.getString(4));
                    rules.add(cleanRule);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            filePathDbHelper.close();
        }
        return rules;
    }

    /**
     * Substring match on apkname; SQLite LIKE ignores ASCII case. With an empty packageName every row that
     * has an apkname matches. A '%' or '_' inside packageName acts as a wildcard.
     */
    public static ArrayList<CleanRule> searchSoftDetails(String packageName) {
        FilePathDbHelper filePathDbHelper = FilePathDbHelper.getInstance();
        ArrayList<CleanRule> rules = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Example: "chat" becomes "%chat%" and matches "com.example.chatapp". A null argument
            // is joined in as the text "null".
            cursor = filePathDbHelper.getWritableDatabase().rawQuery("select * from softdetail where apkname like ?", new String[]{"%" + packageName + "%"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CleanRule cleanRule = new CleanRule();
                    // Same mapping as loadSoftDetails, so a change to one has to be made in both.
                    cleanRule.setDescription(cursor.getString(1));
                    cleanRule.setTitle(cursor.getString(2));
                    cleanRule.setPackages(cursor.getString(3));
                    cleanRule.setFileName(cursor.getString(4));
                    rules.add(cleanRule);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            filePathDbHelper.close();
        }
        return rules;
    }
}
