/*
 * Client side of the Messenger link: it binds to the given service class and sends messages
 * straight to the service's Messenger, while ClientServiceConnection fills in remote and the reply
 * thread once the bind completes.
 */
package com.ucweb.base.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ucweb.base.AppContext;
import com.ucweb.base.tracking.DisposableSet;

public final class ClientTransport extends Transport {
	final Class<?> serviceClass;

	/* package */ServiceConnection connection;

	/* package */HandlerThread thread;
	/* package */ClientHandler handler;

	/* package */Messenger remote;
	/* package */Messenger replyMessenger;

	public ClientTransport(Class<?> serviceClass) {
		this.connection = new ClientServiceConnection(this);
		this.serviceClass = serviceClass;
	}

	public final boolean connect() {
		if (isConnected()) {
			return true;
		}

		Intent intent = new Intent(AppContext.getContext(), this.serviceClass);
		// A true result only means the bind was requested; remote is set later in
		// onServiceConnected, and send fails until then.
		return AppContext.getApplication().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
	}

	public final void disconnect() {
		if (!isConnected()) {
			return;
		}

		// unbindService does not trigger onServiceDisconnected, so the state is cleared here
		// instead.
		AppContext.getApplication().unbindService(this.connection);
		this.remote = null;
		if (this.thread != null) {
			this.thread.quit();
			this.thread = null;
		}
		markDisconnected();
	}

	@Override
	public final boolean send(Message msg) {
		if (this.remote != null) {
			try {
				this.remote.send(msg);
				return true;
			} catch (RemoteException ignore) {
			}
		}
		// An undelivered message is recycled, so after a false result the caller must not reuse
		// msg.
		msg.recycle();
		return false;
	}

	/* package */DisposableSet connectStats;
	/* package */DisposableSet disconnectStats;

	/**
	 * Created lazily; ClientServiceConnection releases it on each connect.
	 */
	public final DisposableSet getStats() {
		if (connectStats == null) {
			connectStats = new DisposableSet();
		}
		return connectStats;
	}
}
