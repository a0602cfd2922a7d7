package com.ucweb.master.fileclean.utils;

import com.ucweb.base.pool.PooledMap;

/**
 * A row view's outlet for user actions (event 1: check box changed, params 1 item, 2 checked).
 */
public final class ActionHandler {
    private ItemListener listener;

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /** A null handler, or one without a listener, drops the event. */
    public static void dispatch(ActionHandler handler, Object source, int eventCode, PooledMap params) {
        if (handler != null && handler.listener != null) {
            handler.listener.onItemEvent(source, eventCode, params);
        }
    }
}
