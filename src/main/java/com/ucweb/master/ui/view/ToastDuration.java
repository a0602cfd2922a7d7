package com.ucweb.master.ui.view;

/**
 * Mapped to LENGTH_LONG or LENGTH_SHORT in CustomToast.showMessage.
 */
public enum ToastDuration {
    /**
     * Displays toast for a long duration of time.
     */
    Long,

    /**
     * Displays toast for a short duration of time.
     */
    Short
}
