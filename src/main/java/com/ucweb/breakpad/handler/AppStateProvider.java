package com.ucweb.breakpad.handler;

import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.StateObserver;

/** Tells the app's lifecycle state (AppState's id, e.g. "3" for resumed) for a crash report. */
public final class AppStateProvider implements StateProvider, StateObserver {

    private int state = StateObserver.DESTROYED;

    public AppStateProvider() {
        AppState.observers.addObserver(this);
    }

    @Override
    public void onStateChanged(int stateId) {
        state = stateId;
    }

    @Override
    public String getState() {
        return Integer.toString(state);
    }
}
