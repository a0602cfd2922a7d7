/*
 * Schedules a one-shot broadcast, sent only to this app's package, about twelve hours from now.
 * The caller keeps the returned PendingIntent so that it can pass it back or cancel it later.
 */
package com.ucweb.flurry.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.Time;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.base.util.TimeUtils;

public final class AlarmScheduler
{
	/*
	 * Background information logging interval, in hours
	 */
	private static final int BACKGROUND_ALARM_INTERVAL = 12;

    /**
     * Built once per scheduler with a custom action and this app's package. Every alarm from this
     * instance therefore targets the same broadcast.
     */
    private final Intent alarmIntent;

    public AlarmScheduler()
    {
        alarmIntent = new Intent("com.ucweb.flurry.alarm.ALARM_INTENT");
        alarmIntent.setPackage(AppContext.getContext().getPackageName());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
	public final PendingIntent schedule(PendingIntent pendingIntent)
    {
        // Adds the interval to the current hour and lets normalize roll any overflow into the
        // date. For example, 20:00 plus 12 gives hour 32, which becomes 08:00 the next day.
        final Time alarmTimer = TimeUtils.now();
        alarmTimer.hour += BACKGROUND_ALARM_INTERVAL;
        alarmTimer.normalize(true);

        // A null argument means no alarm is pending, so a new broadcast PendingIntent is built.
        // Otherwise the given one is reused.
        if (pendingIntent == null)
        {
            pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, alarmIntent, 0);
        }

        AlarmManager alarm = (AlarmManager) AppContext.getSystemService(Context.ALARM_SERVICE);
        
        // From KitKat on, set() may deliver late, so setExact keeps the firing time. RTC_WAKEUP
        // wakes the device at that wall-clock time in both branches.
        if (SdkVersion.isAtLeast(Build.VERSION_CODES.KITKAT))
        {
        	alarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimer.toMillis(true), pendingIntent);
        }
        else
        {
        	alarm.set(AlarmManager.RTC_WAKEUP, alarmTimer.toMillis(true), pendingIntent);
        }
        
        return pendingIntent;
    }
}
