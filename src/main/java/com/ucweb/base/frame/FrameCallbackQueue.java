/*
 * Runs queued runnables once, in the order added, on the next Choreographer frame; it registers
 * itself as the frame callback for each batch and uses the choreographer that FrameSync set up.
 */
package com.ucweb.base.frame;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
final class FrameCallbackQueue implements Choreographer.FrameCallback {

    private ArrayList<Runnable> pending = new ArrayList<>(), running = new ArrayList<>();

    public final void add(Runnable command) {
        // Only the first command of a batch posts the callback, so one doFrame serves the whole
        // batch.
        if (pending.isEmpty()) {
            FrameSync.choreographer.postFrameCallback(this);
        }
        pending.add(command);
    }

    public final void clear() {
        if (!pending.isEmpty()) {
            FrameSync.choreographer.removeFrameCallback(this);
        }
        pending.clear();
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // swap before loop
        ArrayList<Runnable> list = pending;
        // Commands added during the loop go into the emptied list and post a callback for the
        // following frame.
        pending = running;
        running = list;

        for (Runnable item : list) {
            item.run();
        }
        list.clear();
    }
}
