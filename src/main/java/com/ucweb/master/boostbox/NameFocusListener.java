package com.ucweb.master.boostbox;

/** Told when a box name field gains or loses the focus. */
public interface NameFocusListener {
    void onFocusChanged(boolean hasFocus);
}
