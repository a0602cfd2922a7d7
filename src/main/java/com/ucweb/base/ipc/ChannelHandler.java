/*
 * Handler type a Transport accepts as the local peer for incoming messages.
 */
package com.ucweb.base.ipc;

import android.os.Handler;

public abstract class ChannelHandler extends Handler {

}
