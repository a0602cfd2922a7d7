/*
 * Base for both ends of a Messenger link: it tracks connected and ready state and hands incoming
 * messages to one ChannelHandler peer.
 */
package com.ucweb.base.ipc;

import android.os.Message;

public abstract class Transport {

    private boolean connected = false;
    private boolean pendingReady = false;

    protected ChannelHandler peer;

    public abstract boolean send(Message msg);

    public final void attach(ChannelHandler peer) {
        this.peer = peer;
        // A peer attached after the ready signal still gets EVENT_READY here.
        if (peer != null && pendingReady) {
            peer.sendEmptyMessage(EVENT_READY);
        }
    }

    public final boolean isConnected() {
        return this.connected;
    }

    protected final void markConnected() {
        this.connected = true;
    }

    protected final void markDisconnected() {
        if (this.connected) {
            this.connected = false;
            // Clearing pendingReady lets the next connection signal ready again.
            this.pendingReady = false;
        }
    }

    protected final void notifyReady() {
        if (!pendingReady) {
            pendingReady = true;
            if (peer != null) {
                peer.sendEmptyMessage(EVENT_READY);
            }
        }
    }

    protected final void sendMessage(Message msg) {
        if (peer != null) {
            // A copy is needed because the looper recycles msg once handleMessage returns.
            this.peer.sendMessage(Message.obtain(msg));
        }
    }


    /**
     * Channel message codes must avoid this value, since RegistryHandler broadcasts it to all
     * channels as the ready event.
     */
    public static final int EVENT_READY = -1;// for attach

}
