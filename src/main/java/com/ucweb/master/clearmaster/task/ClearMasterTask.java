package com.ucweb.master.clearmaster.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ucweb.base.AppContext;

/**
 * The background junk check behind the reminder notification. Started when the user unlocks the
 * phone or the network changes; it runs ClearTipNotifier at most once a day after a reminder.
 */
public final class ClearMasterTask {

    private static final long DAY = 24L * 60 * 60 * 1000;

    static long lastUserPresentTime;

    private volatile boolean running;

    public static void setLastUserPresentTime(long time) {
        lastUserPresentTime = time;
    }

    public void start() {
        final Context context = AppContext.getContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The reminder is off when the settings' clean reminder is unchecked.
        if (running || System.currentTimeMillis() - prefs.getLong("lastClearTipTime", 0) < DAY
                || !context.getSharedPreferences("QuickSettings", Context.MODE_PRIVATE).getBoolean("clean_reminder_checkbox", true)) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new ClearTipNotifier(context, prefs).run();
                } finally {
                    running = false;
                }
            }
        }).start();
    }
}
