/*
 * Service side of the link, replying through the replyTo the client sent with EVENT_READY.
 */
package com.ucweb.base.ipc;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class ServerTransport extends Transport {
	Messenger replyTo;
	private Messenger messenger;

	public final IBinder getBinder() {
		// Each bind marks the transport connected, while one Messenger and handler are made once
		// and shared.
		markConnected();

		if (this.messenger == null) {
			this.messenger = new Messenger(new ServerHandler(this));
		}
		return this.messenger.getBinder();
	}

	@Override
	public final boolean send(Message msg) {
		if (this.replyTo != null) {
			try {
				this.replyTo.send(msg);
				return true;
			} catch (RemoteException ignore) {
				// Dropping replyTo makes later sends fail at once until the client sends
				// EVENT_READY again.
				this.replyTo = null;
			}
		}
		msg.recycle();
		return false;
	}
}
