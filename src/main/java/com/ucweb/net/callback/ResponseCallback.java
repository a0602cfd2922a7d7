package com.ucweb.net.callback;

/** Handed to the fetcher's native side with a request. */
public interface ResponseCallback {
}
