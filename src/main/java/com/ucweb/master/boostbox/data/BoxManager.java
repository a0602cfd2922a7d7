/*
 * Reads and writes two tables through BoostBoxDbHelper: box (_id, name, state) and box_app (box,
 * packagename, isnew). Each database access takes the helper's database, runs its statement and
 * closes the helper in a finally block, so no connection is held between calls. saveCategory,
 * addApp and removeApp dispatch on the notifier after the helper is closed; clearNewFlag
 * dispatches nothing.
 */
package com.ucweb.master.boostbox.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ucweb.base.tracking.DefaultBroadcaster;
import com.ucweb.master.boostbox.db.BoostBoxDbHelper;
import com.ucweb.master.boostbox.model.BoxItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The boxes (categories) and their apps, stored by BoostBoxDbHelper. The notifier sends event 3
 * when a box is saved and event 4 when a box's apps change.
 */
public final class BoxManager {
    private static BoxManager instance;
    private final DefaultBroadcaster notifier = new DefaultBroadcaster();

    public interface BoxFilter {
        boolean accept(BoostBox box);
    }

    /**
     * Synchronized so that threads racing on first use still share one instance.
     */
    public static synchronized BoxManager getInstance() {
        if (instance == null) {
            instance = new BoxManager();
        }
        return instance;
    }

    public DefaultBroadcaster getNotifier() {
        return notifier;
    }

    /** One more than the highest box id stored, so the first box gets 1. */
    public int nextCategoryId() {
        // Stored ids 1, 2 and 5 give 6: gaps below the highest id are not filled.
        return queryInt("select max(_id) from box", null) + 1;
    }

    /** Adds the box, or renames it when it exists. */
    public void saveCategory(int category, String name) {
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        try {
            // The update runs first. One matched row means a rename; zero rows means the id is
            // new, and the insert then writes it with that id.
            if (db.update("box", values, "_id=?", new String[] {String.valueOf(category)}) == 0) {
                values.put("_id", category);
                db.insert("box", null, values);
            }
        } finally {
            helper.close();
        }
        // Sent for a rename as well as for a new box.
        notifier.dispatch(3, null);
    }

    public boolean hasCategory(int category) {
        return queryInt("select count(*) from box where _id=?", new String[] {String.valueOf(category)}) > 0;
    }

    public int getCategoryCount() {
        return queryInt("select count(*) from box", null);
    }

    public int getAppCount(int category) {
        return queryInt("select count(*) from box_app where box=?", new String[] {String.valueOf(category)});
    }

    /** The box's name; "" when the box does not exist. */
    public String getBoxName(int category) {
        List<String> names = queryStrings("select name from box where _id=?", new String[] {String.valueOf(category)});
        return names.isEmpty() || names.get(0) == null ? "" : names.get(0);
    }

    /** Puts the app in the box flagged new; an app already in the box is left as it is. */
    public void addApp(int category, String packageName) {
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("box", category);
        values.put("packagename", packageName);
        values.put("isnew", 1);
        try {
            helper.getWritableDatabase().insertWithOnConflict("box_app", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } finally {
            helper.close();
        }
        // Sent even when the insert was ignored.
        notifier.dispatch(4, null);
    }

    /** The app is no longer shown as new in the box. */
    public void clearNewFlag(int category, String packageName) {
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("isnew", 0);
        try {
            // This matches no row, and changes nothing, when the app is not in the box.
            helper.getWritableDatabase().update("box_app", values, "box=? and packagename=?", new String[] {String.valueOf(category), packageName});
        } finally {
            helper.close();
        }
    }

    public void removeApp(int category, String packageName) {
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        try {
            helper.getWritableDatabase().delete("box_app", "box=? and packagename=?", new String[] {String.valueOf(category), packageName});
        } finally {
            helper.close();
        }
        // Dispatched even when no row was deleted.
        notifier.dispatch(4, null);
    }

    /** The box's apps in the order they were added. */
    public List<BoxItem> getApps(int category) {
        List<BoxItem> items = new ArrayList<>();
        for (String packageName : queryStrings("select packagename from box_app where box=? order by rowid", new String[] {String.valueOf(category)})) {
            items.add(new BoxItem(packageName));
        }
        return items;
    }

    /** The first count apps of the box. */
    public List<BoxItem> getFirstApps(int category, int count) {
        List<BoxItem> items = getApps(category);
        // Returns a subList view of the loaded list: six apps with count 4 give the first four,
        // and two apps give both.
        return items.size() > count ? items.subList(0, count) : items;
    }

    /** Package names of the box's apps still flagged new. */
    public List<String> getNewApps(int category) {
        // The query has no order clause, so the names come in whatever order SQLite returns them.
        return queryStrings("select packagename from box_app where box=? and isnew=1", new String[] {String.valueOf(category)});
    }

    /** The boxes the filter accepts, by id. */
    public List<BoostBox> getBoxes(final BoxFilter filter) {
        // All boxes are loaded and then filtered in memory, with the filter called once per box in
        // id order.
        List<BoostBox> boxes = getItems(new BoxItemFactory() {
            @Override
            public BoostBox create(int id, String title) {
                return new BoostBox(id, title);
            }
        });
        List<BoostBox> accepted = new ArrayList<>();
        for (BoostBox box : boxes) {
            if (filter.accept(box)) {
                accepted.add(box);
            }
        }
        return accepted;
    }

    /** Every box by id, each made by the factory. */
    public List<BoostBox> getItems(BoxItemFactory factory) {
        List<BoostBox> boxes = new ArrayList<>();
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        Cursor cursor = helper.getWritableDatabase().rawQuery("select _id, name, state from box order by _id", null);
        try {
            while (cursor.moveToNext()) {
                BoostBox box = factory.create(cursor.getInt(0), cursor.getString(1));
                // state is set after the factory builds the box, so a factory needs only the id
                // and the name.
                box.state = cursor.getInt(2);
                boxes.add(box);
            }
        } finally {
            // The cursor and the helper are closed even when the factory throws.
            cursor.close();
            helper.close();
        }
        return boxes;
    }

    private static int queryInt(String sql, String[] args) {
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        Cursor cursor = helper.getWritableDatabase().rawQuery(sql, args);
        try {
            // Only the first column of the first row is read, and the result is 0 when there is no
            // row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            helper.close();
        }
    }

    private static List<String> queryStrings(String sql, String[] args) {
        List<String> values = new ArrayList<>();
        BoostBoxDbHelper helper = BoostBoxDbHelper.getInstance();
        Cursor cursor = helper.getWritableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // A NULL column comes back as a null string, which getBoxName maps to "".
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return values;
    }
}
