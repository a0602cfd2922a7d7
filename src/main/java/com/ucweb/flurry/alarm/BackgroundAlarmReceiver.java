package com.ucweb.flurry.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ucweb.base.AppContext;
import com.ucweb.flurry.FlurrySession;

/**
 * Logs background information to Flurry when the alarm fires.
 */
public class BackgroundAlarmReceiver extends BroadcastReceiver
{
	/**
	 * The alarm is one-shot, so each firing sets the next. Passing null makes the scheduler build
	 * a fresh PendingIntent.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppContext.init(context);
		// Log background information to Flurry.
		FlurrySession.logBackgroundInfo(context);
		// Setup the same alarm for 12 hours later.
		new AlarmScheduler().schedule(null);
	}
}
