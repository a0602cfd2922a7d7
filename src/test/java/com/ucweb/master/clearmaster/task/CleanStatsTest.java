/*
 * Checks the daily and lifetime cleaned-byte counts that CleanStats keeps in the default shared
 * preferences.
 */
package com.ucweb.master.clearmaster.task;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ucweb.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanStatsTest {

    @Test
    public void dayCountStartsAgainOnANewDayTotalKeepsGrowing() {
        AppContext.release();
        AppContext.init(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        CleanStats.addCleanedSize(100);
        CleanStats.recordCleared(20);
        // Both calls add to today's count: 100 + 20 = 120.
        assertEquals(120, prefs.getLong("day_clear_size", -1));

        // Storing a different value under CleanStats.DAY makes the stored day stale, so the next
        // record starts the day count over.
        prefs.edit().putString(CleanStats.DAY, "20000101").commit();
        CleanStats.recordCleanedSize(50);
        // The day count resets to just the new 50, while the history total keeps growing to 100 +
        // 20 + 50 = 170.
        assertEquals(50, prefs.getLong("day_clear_size", -1));
        assertEquals(170, CleanStats.getHistoryTotal());
    }
}
