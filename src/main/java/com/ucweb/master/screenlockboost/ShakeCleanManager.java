package com.ucweb.master.screenlockboost;

import android.content.Context;
import android.content.Intent;

import com.ucweb.base.AppContext;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.master.service.ShakeClearService;

/**
 * Shake clean, run by ShakeClearService; pref QuickSettings/shake_state_cache (the settings
 * page's toggle) says whether it runs.
 */
public final class ShakeCleanManager {

    private ShakeCleanManager() {
    }

    public void start() {
        Context context = AppContext.getContext();
        context.startService(new Intent(context, ShakeClearService.class));
    }

    public void stop() {
        Context context = AppContext.getContext();
        context.stopService(new Intent(context, ShakeClearService.class));
    }

    /** Follows the pref after it changed. */
    public void update() {
        if (Preferences.getBoolean("QuickSettings", "shake_state_cache", false)) {
            start();
        } else {
            stop();
        }
    }
}
