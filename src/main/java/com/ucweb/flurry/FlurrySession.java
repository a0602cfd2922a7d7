package com.ucweb.flurry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.base.util.VersionInfo;
import com.ucweb.flurry.alarm.AlarmScheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * Static holder for the analytics sessions. init() must run before endSession(), because
 * endSession() uses alarmScheduler.
 */
public final class FlurrySession
{
    private static AlarmScheduler alarmScheduler;
    /**
     * Non-null only while a background alarm is pending. endSession() sets it and startSession()
     * cancels and clears it.
     */
    private static PendingIntent alarmIntent;

    /*
     * Configure Flurry settings.
     */
    private static void configureFlurry()
    {
        // Report the client version.
        FlurryAgent.setVersionName(VersionInfo.getVersionName());
        
        // Disables logcat.
        FlurryAgent.setLogEnabled(false);
        
        // Enables automatic exception capture.
        FlurryAgent.setCaptureUncaughtExceptions(true);
    }
    
    public static void init()
    {   
        // Scheduler for the background info alarm.
        alarmScheduler = new AlarmScheduler();
        
        // Configure flurry usage.
        configureFlurry();
    }
    
    public static void startSession(Context context)
    {      
        // Coming back to the foreground cancels the pending alarm, so no background event fires
        // while the user is active.
        if (alarmIntent != null)
        {
            // Cancel the pending background alarm.
            ((AlarmManager) AppContext.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
            alarmIntent = null;
        }
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
    }
    
    public static void endSession(Context context)
    {
        FlurryAgent.onEndSession(context);
        // A pending alarm is kept as it is, so repeated endSession() calls do not log or schedule
        // twice.
        if (alarmIntent == null)
        {
            // Log background info after user session.
            logBackgroundInfo(AppContext.getContext());
            // alarmIntent is null here, so a new PendingIntent is built. It is kept so
            // startSession() can cancel it.
            alarmIntent = alarmScheduler.schedule(alarmIntent);
        }
    }
    
    /*
     * Also called by BackgroundAlarmReceiver.
     */
    public static void logBackgroundInfo(Context context)
    {
        // Make sure settings are correct.
        configureFlurry();
        
        // Log background information.
        Map<String, String> data = new HashMap<String, String>();
        // The event payload holds only the version name.
        data.put("info.version", VersionInfo.getVersionName());
        
        // Log background info to flurry.
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_BACKGROUND_API_KEY");
        // The event is logged between start and end, so it belongs to this short session, which
        // uses a different key from startSession().
        FlurryAgent.logEvent("bg.info", data);
        // Immediately call onEndSession().
        FlurryAgent.onEndSession(context);
    }
}
