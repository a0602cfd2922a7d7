package com.ucweb.master.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ucweb.base.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A helper shared by its callers, whose database is reference counted by getWritableDatabase/close.
 */
public abstract class SharedDbHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    protected SharedDbHelper(String name, int version) {
        super(AppContext.getContext(), name, null, version);
    }

    // The database is opened on first use and shared until the last caller closes it
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final synchronized SQLiteDatabase getWritableDatabase() {
        // Only the first opener opens the file; later callers share the same instance.
        if (this.openCount.get() == 0) {
            this.database = super.getWritableDatabase();
        }
        this.openCount.incrementAndGet();
        return this.database;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final synchronized void close() {
        // Every getWritableDatabase call must be matched by one close, or the file stays open.
        // A close after a failed open, with nothing open, does nothing.
        if (this.openCount.get() > 0 && this.openCount.decrementAndGet() == 0 && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }
    }
}
