package com.ucweb.stats;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/** Reports a user action to analytics: the category is the event, the action its parameter. */
public final class StatReporter {

    private StatReporter() {
    }

    public static void report(String category, String action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(action, label);
        FlurryAgent.logEvent(category, params);
    }
}
