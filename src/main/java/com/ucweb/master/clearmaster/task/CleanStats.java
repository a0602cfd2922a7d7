package com.ucweb.master.clearmaster.task;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ucweb.base.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bytes cleaned today (day_clear_size, read directly by the home page) and in total, kept in the
 * default preferences. The day count starts again on the first clean of a new day.
 */
public final class CleanStats {

    static final String DAY_SIZE = "day_clear_size";
    static final String DAY = "day_clear_date";
    static final String TOTAL = "history_clear_size";

    public static synchronized void addCleanedSize(long size) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        long daySize = today.equals(prefs.getString(DAY, null)) ? prefs.getLong(DAY_SIZE, 0) : 0;
        prefs.edit().putString(DAY, today).putLong(DAY_SIZE, daySize + size)
                .putLong(TOTAL, prefs.getLong(TOTAL, 0) + size).commit();
    }

    public static void recordCleanedSize(long size) {
        addCleanedSize(size);
    }

    public static void recordCleared(long size) {
        addCleanedSize(size);
    }

    public static long getTotalCleanedSize() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getLong(TOTAL, 0);
    }

    public static long getHistoryTotal() {
        return getTotalCleanedSize();
    }
}
