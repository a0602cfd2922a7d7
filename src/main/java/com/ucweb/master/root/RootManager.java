package com.ucweb.master.root;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.master.root2.RootShell;

/**
 * Root state of the app. The phone counts as rooted only after requestRoot gained root through
 * the su shell; until then every root path stays off.
 */
public final class RootManager {

    private static boolean rooted;
    private static boolean checked;
    private static boolean requesting;
    private static RootCallback callback;

    public static boolean isRooted() {
        return rooted;
    }

    /** The root request is due once, when su is present and root has not been checked yet. */
    public static boolean shouldShowGuide() {
        return !checked && !requesting && RootShell.isRootAvailable();
    }

    /**
     * Asks su for root on a worker thread and reports on the main thread: onRootGained, or
     * onRootChecked(false) when root was not gained.
     */
    public static synchronized void requestRoot(RootCallback cb) {
        callback = cb;
        if (requesting) {
            return;
        }
        requesting = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean gained = RootShell.checkRootAccess();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RootCallback cb;
                        synchronized (RootManager.class) {
                            rooted = gained;
                            checked = true;
                            requesting = false;
                            cb = callback;
                            callback = null;
                        }
                        if (cb != null) {
                            if (gained) {
                                cb.onRootGained();
                            } else {
                                cb.onRootChecked(false);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** Takes the result of the pending request, starting one when none is running. */
    public static void setCallback(RootCallback cb) {
        requestRoot(cb);
    }
}
