package com.ucweb.ui.dispatch;

import com.ucweb.base.tracking.DefaultDispatcher;

/**
 * Base class that notifies events to its listeners.
 */
public abstract class EventDispatcher {

    /* the internal listener dispatch */
    private DefaultDispatcher listeners;

    /**
     * get the listener dispatcher, creating it on first use.
     * 
     * @return the listener dispatcher
     */
    public final DefaultDispatcher getListeners() {
        // Created lazily, then kept for the life of this object.
        if(this.listeners == null)
            this.listeners = new DefaultDispatcher();
        return this.listeners;
    }

    /**
     * notify a given event to event listeners now.
     * 
     * @param event the event need to be notified.
     */
    public final void dispatchEvent(int event) {
        // Until getListeners has been called once there is no dispatcher, so events are dropped.
        if(this.listeners != null)
            this.listeners.dispatchFrom(this, event, null);
    }

    int mode = 3;

}
