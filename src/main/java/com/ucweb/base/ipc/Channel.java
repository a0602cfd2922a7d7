/*
 * Named endpoint whose sends carry its id in arg2, so the far side routes them to the channel
 * attached under the same name.
 */
package com.ucweb.base.ipc;

import android.os.Bundle;
import android.os.Message;

public abstract class Channel {
    ChannelRegistry registry;
    int id;


    public final void send(int what, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = 0;
        msg.arg2 = id;
        msg.setData(data);
        // registry stays null until ChannelRegistry.attach runs.
        registry.dispatch(msg);
    }

    public abstract void onMessage(int what, Bundle data);


}
