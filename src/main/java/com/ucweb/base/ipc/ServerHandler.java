/*
 * Service-side receiver: EVENT_READY from the client saves its replyTo and marks the transport
 * ready, and any other message is copied to the local peer.
 */
package com.ucweb.base.ipc;

import android.os.Handler;
import android.os.Message;

final class ServerHandler extends Handler {
    final ServerTransport transport;

    ServerHandler(ServerTransport transport) {
        this.transport = transport;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == Transport.EVENT_READY) {
            transport.replyTo = msg.replyTo;
            transport.notifyReady();
        } else {
            transport.sendMessage(msg);
        }
    }
}
