package com.ucweb.master.ui.helper;

import android.content.Context;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.clearmaster.task.CleanStats;

/** Adds a finished clean (key 1 the bytes freed, key 2 its kind) to the cleaned totals. */
public final class CleanResultReporter {

    private CleanResultReporter() {
    }

    public static void report(Context context, PooledMap params) {
        CleanStats.recordCleared(PooledMap.getOrDefault(params, 1, Long.valueOf(0L)).longValue());
    }
}
