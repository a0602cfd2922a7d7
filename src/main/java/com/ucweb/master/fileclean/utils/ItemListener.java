package com.ucweb.master.fileclean.utils;

/**
 * Receives the events a row view hands to its ActionHandler.
 */
public interface ItemListener {
    void onItemEvent(Object source, int eventCode, Object params);
}
