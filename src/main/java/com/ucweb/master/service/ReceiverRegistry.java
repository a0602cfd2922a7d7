package com.ucweb.master.service;

import android.content.Context;

import com.ucweb.master.receiver.UserPresentReceiver;

/**
 * The receivers that only hear their broadcasts while registered at run time, registered by the
 * long-running float widget service.
 */
final class ReceiverRegistry {

    private ReceiverRegistry() {
    }

    void register(Context context) {
        UserPresentReceiver.register(context);
    }
}
