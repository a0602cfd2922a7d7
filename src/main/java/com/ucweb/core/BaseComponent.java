package com.ucweb.core;

import com.ucweb.ui.dispatch.EventDispatcher;

/** A shared component that tells its listeners when it changed (event 1). */
public abstract class BaseComponent extends EventDispatcher {

    /** Creates the listener dispatcher, so change events are delivered from now on. */
    protected final void initialize() {
        getListeners();
    }

    protected final void notifyChanged() {
        dispatchEvent(1);
    }
}
