/*
 * A service started by notification intents that hands each non-null intent to the shared
 * NotificationHandler; it cannot be bound.
 */
package com.ucweb.master.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.ui.notification.NotificationHandler;

/**
 * 服务的意图由通知发送.
 * 因此让这个服务中转一下，交给处理器处理
 */
public class NotificationIntentService extends Service {
	private static final String TAG = NotificationIntentService.class.getSimpleName();


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses every bind.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service, so the handler is only
		// called with real intents.
		if (intent != null) {
			InstanceRegistry.getOrCreate(NotificationHandler.class).handle(this, intent);
		}
		// Restart behaviour is whatever the default Service return value gives.
		return super.onStartCommand(intent, flags, startId);
	}
}
