package com.ucweb.base.lifecycle;

/**
 * An interface for objects that observe the state of the app.
 *
 * @see AppState
 */
public interface StateObserver {

    // State ids, in lifecycle order.
    int CREATED   = 0x01;

    int STARTED   = 0x02;

    int RESUMED   = 0x03;

    int PAUSED    = 0x04;

    int STOPPED   = 0x05;

    /**
     * Also the initial AppState value, for which StateObserverList replays nothing.
     */
    int DESTROYED = 0x06;


    /**
     * Called when the global application state changes.
     *
     * @param stateId state id
     */
    void onStateChanged(int stateId);
}
