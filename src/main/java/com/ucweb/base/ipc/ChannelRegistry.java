/*
 * Maps a channel id to a registry bound to one Transport. Channels send through dispatch to that
 * transport, and incoming messages reach RegistryHandler, which picks the channel by the id in
 * arg2.
 */
package com.ucweb.base.ipc;

import android.os.Message;
import android.util.SparseArray;

/**
 * 多方广播管理,一个应用中通过id唯一区分不同传输带通道中的广播
 */
public final class ChannelRegistry {
    public static void register(int channelId, Transport transport) {
        registries.get(channelId);

        registries.put(channelId, new ChannelRegistry(transport));
    }

    public static void unregister(int channelId) {
        final int index = registries.indexOfKey(channelId);
        if (index >= 0) {
            final ChannelRegistry registry = registries.valueAt(index);
            registry.channels.clear();
            registries.removeAt(index);
        }
    }

    private static SparseArray<ChannelRegistry> registries = new SparseArray<ChannelRegistry>();

    public static ChannelRegistry get(int channelId) {
        return registries.get(channelId);
    }

    private final RegistryHandler handler = new RegistryHandler(this);
    private final Transport transport;
    final SparseArray<Channel> channels = new SparseArray<Channel>();

    private ChannelRegistry(Transport transport) {
        this.transport = transport;
        // Attaching here means a transport that is already ready delivers EVENT_READY to this
        // registry at once.
        this.transport.attach(handler);
    }

    public final void attach(String name, Channel channel) {
        // The id is the name's hashCode, so two names with equal hashes share one slot and the
        // later attach replaces the earlier channel.
        final int id = name.hashCode();
        channels.append(name.hashCode(), channel);
        channel.id = id;
        channel.registry = this;
    }

    public final void detach(Channel channel) {
        // Only the lookup entry goes; the channel keeps its registry and can still send.
        channels.remove(channel.id);
    }

    final void dispatch(Message msg) {
        transport.send(msg);
    }

}
