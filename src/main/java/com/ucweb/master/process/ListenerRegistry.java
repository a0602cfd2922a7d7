package com.ucweb.master.process;

import com.ucweb.base.tracking.ObserverList;

/**
 * Listeners told when the main view switches pages (held weakly; added with addObserver).
 */
public final class ListenerRegistry extends ObserverList<Runnable> {

    public static void refresh(ListenerRegistry registry) {
        for (Runnable listener : registry.store) {
            listener.run();
        }
    }
}
