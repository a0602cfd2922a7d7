/*
 * Listener set holding observers weakly, added through the public addObserver.
 */
package com.ucweb.base.tracking;

public class ObserverList<L> extends ListenerSet<L> {

    public ObserverList() {
        super(true);
    }

    public final void addObserver(L observer) {
        add(observer);
    }
}
