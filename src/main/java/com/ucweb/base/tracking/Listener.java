package com.ucweb.base.tracking;

/**
 * Receives an event id together with its sender and argument.
 */
public interface Listener<S, A> {

    void onEvent(S sender, int event, A arg);
}
