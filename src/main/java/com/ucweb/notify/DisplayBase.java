package com.ucweb.notify;

import com.ucweb.ui.dispatch.EventDispatcher;

/** Display data that tells its listeners of a change by event id. */
public abstract class DisplayBase extends EventDispatcher {

    protected final void notifyEvent(int event) {
        dispatchEvent(event);
    }
}
