/*
 * Receives messages for a ChannelRegistry and delivers them to its channels.
 */
package com.ucweb.base.ipc;

import android.os.Message;
import android.util.SparseArray;

final class RegistryHandler extends ChannelHandler {
    final ChannelRegistry registry;

    RegistryHandler(ChannelRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void handleMessage(Message msg) {
        // transport ready: notify every channel
        if (msg.what == Transport.EVENT_READY) {
            final SparseArray<Channel> channels = registry.channels;
            for (int i = 0, size = channels.size(); i < size; i++) {
                final Channel channel = channels.valueAt(i);
                channel.onMessage(Transport.EVENT_READY, null);
            }
            return;
        }

        // Other messages go only to the channel whose id matches arg2; an unknown id drops the
        // message, and peekData gives null when no Bundle was set.
        final Channel channel = this.registry.channels.get(msg.arg2);
        if (channel != null) {
            channel.onMessage(msg.what, msg.peekData());
        }
    }
}
