/*
 * Checks the session's ping alarm. Ending a session schedules a wake-up alarm about twelve hours
 * ahead, firing that alarm sets the next one even with no app context, and starting a session
 * again cancels the pending alarm.
 */
package com.ucweb.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.ucweb.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class FlurrySessionTest {

    @Test
    public void endingTheSessionSchedulesThePingThatRearmsItselfAndStartingCancelsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.detach();
        AppContext.release();
        AppContext.init(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        FlurrySession.init();
        FlurrySession.startSession(app);
        FlurrySession.endSession(app);

        ShadowAlarmManager.ScheduledAlarm ping = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, ping.getType());
        // Adding half an hour before dividing rounds to the nearest hour: 12 h minus 5 s is
        // 43195000 ms, plus 1800000 gives 44995000, which divides to 12.
        long hoursAhead = (ping.getTriggerAtMs() - ShadowSystem.currentTimeMillis() + 1800000) / 3600000;
        assertTrue(hoursAhead >= 11 && hoursAhead <= 13);

        // the ping's broadcast reaches BackgroundAlarmReceiver, which sets the next one, also in a
        // process that the alarm started, where nothing set the app's context
        AppContext.release();
        ping.operation.send();
        // Runs the broadcast that the pending intent sent, so the receiver has rescheduled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarms.peekNextScheduledAlarm());

        // back in the foreground, the pending ping is cancelled
        FlurrySession.startSession(app);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
