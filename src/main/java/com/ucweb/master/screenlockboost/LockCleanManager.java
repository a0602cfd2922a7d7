package com.ucweb.master.screenlockboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ucweb.base.AppContext;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.base.tracking.Listener;
import com.ucweb.master.memboost.cleaner.running.RunningAppsModel;
import com.ucweb.master.memboost.cleaner.running.RunningCleaner;

/**
 * Lock clean: while started, each time the screen goes off the running apps are stopped, as the
 * float panel's boost does. Pref lock_clean/lock_clean_enable says whether it runs.
 */
public final class LockCleanManager {

    final RunningCleaner cleaner = new RunningCleaner(2);
    /** The one registered receiver; static, since the registry's instance can be replaced while it stays registered. */
    private static BroadcastReceiver registered;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cleaner.reset();
            cleaner.start();
        }
    };

    private LockCleanManager() {
        cleaner.getNotifier().add(new Listener<RunningAppsModel, PooledMap>() {
            @Override
            public void onEvent(RunningAppsModel sender, int event, PooledMap args) {
                // 3: the scan is done, stop what it found.
                if (event == 3) {
                    cleaner.proceed();
                }
            }
        });
    }

    public void start() {
        if (registered == null) {
            AppContext.getContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            registered = screenOffReceiver;
        }
    }

    public void stop() {
        if (registered != null) {
            AppContext.getContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    /** Follows the pref after it changed. */
    public void update() {
        if (Preferences.getBoolean("lock_clean", "lock_clean_enable", false)) {
            start();
        } else {
            stop();
        }
    }
}
