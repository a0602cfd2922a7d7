/*
 * Tracks one global lifecycle state, starting at DESTROYED, and notifies weakly held observers
 * after each accepted change. Each public method requests one target state, and setState accepts
 * it only from the states that may precede it, silently ignoring the rest.
 */
package com.ucweb.base.lifecycle;

public final class AppState {

    public static final StateObserverList observers = new StateObserverList();

    static int state = StateObserver.DESTROYED;

    public static void create() {
        setState(StateObserver.CREATED);
    }

    public static void start() {
        setState(StateObserver.STARTED);
    }

    public static void resume() {
        setState(StateObserver.RESUMED);
    }

    public static void pause() {
        setState(StateObserver.PAUSED);
    }

    public static void stop() {
        setState(StateObserver.STOPPED);
    }

    public static void destroy() {
        setState(StateObserver.DESTROYED);
    }

    /**
     * Allowed moves: DESTROYED to CREATED, CREATED or STOPPED to STARTED, STARTED or PAUSED to
     * RESUMED, RESUMED to PAUSED, PAUSED or STARTED to STOPPED, CREATED or STOPPED to DESTROYED.
     * For example, calling resume twice changes the state and notifies observers only once.
     */
    private static void setState(int newState) {
        boolean valid = true;
        switch (newState) {
            case StateObserver.CREATED:
                valid = state == StateObserver.DESTROYED;
                break;
            case StateObserver.STARTED:
                valid = state == StateObserver.CREATED || state == StateObserver.STOPPED;
                break;
            case StateObserver.RESUMED:
                valid = state == StateObserver.STARTED || state == StateObserver.PAUSED;
                break;
            case StateObserver.PAUSED:
                valid = state == StateObserver.RESUMED;
                break;
            case StateObserver.STOPPED:
                valid = state == StateObserver.PAUSED || state == StateObserver.STARTED;
                break;
            case StateObserver.DESTROYED:
                valid = state == StateObserver.CREATED || state == StateObserver.STOPPED;
                break;
        }
        if (valid) {
            state = newState;
            // Observers are visited newest first, and the state is already updated when they are
            // called.
            for (StateObserver observer : observers.store) {
                observer.onStateChanged(newState);
            }
        }
    }
}
