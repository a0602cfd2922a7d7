/*
 * Schedules runnables on the thread that called attach. Immediate and delayed posts go through a
 * Handler, and frame posts go through FrameSync on Jelly Bean and later or through the Handler on
 * older versions. post, postDelayed and removeCallbacks do nothing while no Handler exists, that
 * is before attach or after detach.
 */
package com.ucweb.base.frame;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.ucweb.base.AppContext;

public final class UiScheduler {

    private static Handler handler;
    private static final boolean supportsChoreographer;

    static {
        supportsChoreographer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void attach() {
        if (handler == null) {
            handler = new Handler();
        }
        // instanceof also fails for null, so frame sync starts only while a current Activity
        // exists.
        if (supportsChoreographer && AppContext.getCurrentActivity() instanceof Activity) {
            FrameSync.start();
        }
    }

    public static void detach() {
        if (handler != null) {
            // A null token removes every pending callback and message of this Handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (supportsChoreographer && AppContext.getCurrentActivity() instanceof Activity) {
            FrameSync.stop();
        }
    }
    
    public static void post(Runnable command) {
        postToHandler(command);
    }

    private static void postToHandler(Runnable command) {
        if (handler != null) {
            handler.post(command);
        }
    }
    
    public static void postDelayed(Runnable command, long delayMillis) {
        if (handler != null) {
            handler.postAtTime(command, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    public static void removeCallbacks(Runnable command) {
        if (handler != null) {
            handler.removeCallbacks(command);
        }
    }

    /**
     * On Jelly Bean and later the command is dropped unless FrameSync was started at attach;
     * removeCallbacks cannot cancel it.
     */
    public static void postFrame(Runnable command) {
        if (supportsChoreographer) {
            FrameSync.postFrame(command);
        } else {
            postToHandler(command);
        }
    }
}
