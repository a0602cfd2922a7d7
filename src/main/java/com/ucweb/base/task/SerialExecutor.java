/*
 * Runs commands one at a time on a shared pool of four threads. execute queues a wrapper that
 * starts the next queued command when its own ends, even by throwing. Only a command arriving
 * while nothing is active is handed to the pool directly.
 */
package com.ucweb.base.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs its commands one at a time, in order, on the shared pool DEFAULT. */
final class SerialExecutor implements Executor {

    /**
     * The queue is unbounded, and idle core threads time out after 30 seconds.
     */
    static final Executor DEFAULT = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    static {
        ((ThreadPoolExecutor) DEFAULT).allowCoreThreadTimeOut(true);
    }

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    private Runnable active;

    @Override
    public synchronized void execute(final Runnable command) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    // Done in finally, so a command that throws still lets the next one run.
                    scheduleNext();
                }
            }
        });
        // A non-null active means a chain is already running and will reach this task.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            DEFAULT.execute(active);
        }
    }
}
