/*
 * Base service that, below platform API level 18, puts itself in the foreground with an empty
 * notification when it is created.
 */
package com.ucweb.master.service;

import android.app.Notification;
import android.app.Service;

import com.ucweb.base.util.SdkVersion;

/**
 * 支持{@link Service#startForeground(int, Notification) startForeground}的服务基类.
 */
public abstract class ForegroundService extends Service {

	/**
	 * A static counter shared by all subclasses and pre-incremented, so the first id used is 2,
	 * the next 3.
	 */
	private static int notificationId = 1;


	@Override
	public void onCreate() {
		super.onCreate();

		// 启动前台状态
		if (!SdkVersion.isAtLeast(18)) {
			// On API 18 and above no foreground call is made.
			startForeground(++notificationId, new Notification());
		}
	}
}
