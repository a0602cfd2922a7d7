package com.ucweb.master.scan;

import com.flurry.android.FlurryAgent;

/** Counts the scans the user starts, in the analytics. */
public final class ScanTracker {

    private ScanTracker() {
    }

    public static void onScanStarted() {
        FlurryAgent.logEvent("scan.start");
    }
}
