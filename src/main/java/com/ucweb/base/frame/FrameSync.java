/*
 * Holds the calling thread's Choreographer and one FrameCallbackQueue between start and stop;
 * start is idempotent, and stop drops every queued command.
 */
package com.ucweb.base.frame;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
final class FrameSync {

    private static FrameCallbackQueue callbacks;

    static Choreographer choreographer;

    public static void start() {
        if (choreographer == null) {
            // getInstance binds to the calling thread, which must have a Looper.
            choreographer = Choreographer.getInstance();
            callbacks = new FrameCallbackQueue();
        }
    }

    public static void stop() {
        if (choreographer != null) {
            callbacks.clear();
            callbacks = null;
            choreographer = null;
        }
    }

    /**
     * Commands posted before start or after stop are dropped.
     */
    public static void postFrame(Runnable command) {
        if (choreographer != null) {
            callbacks.add(command);
        }
    }
}
