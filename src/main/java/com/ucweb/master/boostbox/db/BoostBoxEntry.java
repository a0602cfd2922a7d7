package com.ucweb.master.boostbox.db;

import android.database.Cursor;

/**
 * One stored row of table box_app: an app in a box.
 */
public class BoostBoxEntry {
    public final int category;
    public final String packageName;

    public BoostBoxEntry(Cursor cursor) {
        this.category = cursor.getInt(0);
        this.packageName = cursor.getString(1);
    }
}
