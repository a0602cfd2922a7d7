/*
 * Loads every app-in-box row into objects of a chosen BoostBoxEntry subclass. queryAll borrows
 * boostbox.db through the reference-counted helper, selects box and packagename, and builds one
 * entry per row by calling the type's Cursor constructor reflectively. An empty table gives an
 * empty list.
 */
package com.ucweb.master.boostbox.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of table box_app as entries of the given type, which takes the row's cursor.
 */
public class BoxQuery<T extends BoostBoxEntry> {
    private final Class<T> type;

    public BoxQuery(Class<T> type) {
        this.type = type;
    }

    public List<T> queryAll() {
        List<T> entries = new ArrayList<>();
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        Cursor cursor = helper.getWritableDatabase().rawQuery("select box, packagename from box_app", null);
        try {
            while (cursor.moveToNext()) {
                // The type needs a public constructor taking a Cursor. It reads the row the cursor
                // is on, box at column 0 and packagename at column 1, matching the select.
                entries.add(type.getConstructor(Cursor.class).newInstance(cursor));
            }
        } catch (ReflectiveOperationException e) {
            // A missing or failing constructor ends the whole read, and entries built so far are
            // dropped.
            throw new IllegalArgumentException(type.getName(), e);
        } finally {
            // Runs on success and on error alike: the cursor is closed first, then the helper's
            // open count is released so the shared database can close.
            cursor.close();
            helper.close();
        }
        return entries;
    }
}
