/*
 * Reacts to the binding with the service. On connect it keeps a Messenger to the service, marks
 * the transport connected and ready, and, if a peer is attached, starts a thread whose Messenger
 * goes to the service so it can reply. On disconnect it stops that thread and clears the link
 * state.
 */
package com.ucweb.base.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ucweb.base.util.SdkVersion;
import com.ucweb.base.tracking.DisposableSet;

final class ClientServiceConnection implements ServiceConnection {
    final ClientTransport transport;

    ClientServiceConnection(ClientTransport transport) {
        this.transport = transport;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        final ClientTransport transport = this.transport;
        transport.remote = new Messenger(service);

        // mark connected
        transport.markConnected();
        // notifyReady gives the local peer EVENT_READY at most once until markDisconnected resets
        // it.
        transport.notifyReady();
        DisposableSet.releaseAll(transport.connectStats);

        // setup receiver
        if (transport.peer != null) {
            transport.thread = new HandlerThread(transport.serviceClass.getName() + "Connector");
            transport.thread.start();
            transport.handler = new ClientHandler(transport, transport.thread);
            transport.replyMessenger = new Messenger(transport.handler);

            // notify server the transport is ready
            final Message ready = Message.obtain();
            ready.what = Transport.EVENT_READY;
            // ServerHandler stores this replyTo as its only route back to this client.
            ready.replyTo = transport.replyMessenger;
            try {
                transport.remote.send(ready);
            } catch (RemoteException e) {
                // The undelivered message is returned to the pool.
                ready.recycle();
            }
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        final ClientTransport transport = this.transport;
        transport.remote = null;
        if (transport.thread != null) {
            // HandlerThread.quitSafely exists from API level 18; older releases only have quit,
            // which drops pending messages.
            if (SdkVersion.isAtLeast(18)) {
                transport.thread.quitSafely();
            } else {
                transport.thread.quit();
            }

            transport.thread = null;
            transport.handler = null;
            transport.replyMessenger = null;
        }
        transport.markDisconnected();
        DisposableSet.releaseAll(transport.disconnectStats);
    }
}
