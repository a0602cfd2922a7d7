/*
 * Observer list for AppState that replays, on each add, the states leading up to the current one,
 * so a late observer sees a consistent lifecycle; observers are held weakly.
 */
package com.ucweb.base.lifecycle;

import com.ucweb.base.tracking.ObserverList;

public final class StateObserverList extends ObserverList<StateObserver> {

    @Override
    protected final void add(StateObserver s) {
        super.add(s);

        // replay the states already reached to the new observer
        int maxState;
        // Paused replays CREATED and STARTED, stopped replays only CREATED, and destroyed replays
        // nothing; each replay ends at a state from which every next real transition is allowed.
        switch (AppState.state) {
            case StateObserver.CREATED:
            case StateObserver.STARTED:
            case StateObserver.RESUMED:
                maxState = AppState.state;
                break;
            case StateObserver.PAUSED:
                maxState = StateObserver.STARTED;
                break;
            case StateObserver.STOPPED:
                maxState = StateObserver.CREATED;
                break;
            default:
                return;
        }
        for (int state = StateObserver.CREATED; state <= maxState; state++) {
            s.onStateChanged(state);
        }
    }

    @Override
    public final void remove(StateObserver s) {
        super.remove(s);
    }

    @Override
    public final void clear() {
        super.clear();
    }
}
