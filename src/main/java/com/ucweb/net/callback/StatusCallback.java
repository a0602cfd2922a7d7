package com.ucweb.net.callback;

/** Told once when a fetch ends: whether it succeeded, the HTTP response code and an error code. */
public interface StatusCallback {

    void onComplete(boolean success, int responseCode, int errorCode);
}
