/*
 * Drives the boot receiver through Robolectric broadcasts. With the shake setting on, a
 * boot-completed broadcast is expected to start ShakeClearService and then ReadStartUpService. A
 * shutdown broadcast is expected to add each uid's traffic to its netflow row. The UidTraffic
 * shadow fixes every uid's counters, so the expected flow is a plain sum. setUp re-initialises
 * AppContext with this test's application before each test.
 */
package com.ucweb.master.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.master.database.AppInfoDbHelper;
import com.ucweb.master.service.ReadStartUpService;
import com.ucweb.master.service.ShakeClearService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BootReceiverTest.UidTraffic.class)
public class BootReceiverTest {

    /** Every uid has received 3000 and sent 1000 bytes since boot. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        /**
         * Replaces the platform call, so any uid reads the same fixed count, including the 10077
         * row inserted below.
         */
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return 3000;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 1000;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.release();
        AppContext.init(app);
    }

    @Test
    public void bootStartsShakeCleanWhenSetAndTheStartUpCheck() {
        app.getSharedPreferences("QuickSettings", 0).edit().putBoolean("shake_state_cache", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is queued on the main looper, and idling runs the receiver before the
        // started services are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService pops intents in start order, so these two asserts also check that
        // the shake service starts first.
        assertEquals(ShakeClearService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ReadStartUpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shutdownAddsEachAppsTrafficToNetflow() throws Exception {
        AppInfoDbHelper helper = AppInfoDbHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        // Emptying netflow leaves only the row inserted next, so the query below can read nothing
        // else.
        db.execSQL("delete from netflow");
        db.execSQL("insert into netflow (appname,packagename,uid,icon,flow) values (?,?,?,?,?)",
                new Object[] {"App", "com.example.app", 10077, null, 10000});
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        // The update may finish on another thread. The loop polls every 10 ms, up to 500 times
        // (about five seconds), until flow moves off its starting 10000.
        long flow = 10000;
        for (int i = 0; i < 500 && flow == 10000; i++) {
            Thread.sleep(10);
            try (Cursor c = db.rawQuery("select flow from netflow where packagename=?", new String[] {"com.example.app"})) {
                c.moveToFirst();
                flow = c.getLong(0);
            }
        }
        helper.close();
        // The stored 10000 plus 3000 received plus 1000 sent gives 14000.
        assertEquals(14000, flow);
    }
}
