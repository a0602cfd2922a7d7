package com.ucweb.breakpad.handler;

/** Tells the app's state, written into a crash report. */
public interface StateProvider {

    String getState();
}
