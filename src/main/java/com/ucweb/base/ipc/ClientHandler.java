/*
 * Runs on the client's HandlerThread and passes each reply from the service to the transport,
 * which copies it to the local peer.
 */
package com.ucweb.base.ipc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

final class ClientHandler extends Handler {
    final ClientTransport transport;

    public ClientHandler(ClientTransport transport, HandlerThread thread) {
        super(thread.getLooper());
        this.transport = transport;
    }

    @Override
    public final void handleMessage(Message msg) {
        transport.sendMessage(msg);
    }
}
