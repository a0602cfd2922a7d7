package com.ucweb.master.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ucweb.base.handler.UiHandler;
import com.ucweb.base.locator.ServiceLocator;
import com.ucweb.base.util.Preferences;
import com.ucweb.master.floatwidget.FloatWidgetBinder;
import com.ucweb.master.screenlockboost.LockCleanManager;
import com.ucweb.master.screenlockboost.ShakeCleanManager;
import com.ucweb.master.ui.floatwindow.FloatWidget;
import com.ucweb.master.ui.resource.ResourceHelper;
import com.ucweb.master.ui.resource.ResourceType;

/**
 * 悬浮窗服务.
 */
public class FloatWidgetService extends ForegroundService {

	// 服务绑定对象
	private FloatWidgetBinder binder = new FloatWidgetService$1(this);
	// 悬浮窗实例
	FloatWidget floatWidget;


	/*
		Service
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化 UiHandler
		UiHandler.init();
		// 初始化 ResourceHelper
		ResourceHelper.getInstance().load(ResourceType.DEFAULT);

		// 注册 广播接收
		ServiceLocator.get(ReceiverRegistry.class).register(this);

		// 显示悬浮窗
		if (Preferences.getBoolean("QuickSettings", "show_float_widget", true)) {
			createWidget();
			floatWidget.handleCommand(101);
		}

		// 启动 锁屏清理 服务
		if (Preferences.getBoolean("lock_clean", "lock_clean_enable", false)) {
			ServiceLocator.get(LockCleanManager.class).start();
		}

		// 开启 一晃就清 服务
		if (Preferences.getBoolean("lock_clean", "shake_state_cache", false)) {
			ServiceLocator.get(ShakeCleanManager.class).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		UiHandler.release();
		super.onDestroy();
	}


	/*
		路由
	 */
	// 创建悬浮窗实例
	final void createWidget() {
		if (floatWidget == null) {
			floatWidget = new FloatWidget(this);
		}
	}

	// 刷新悬浮窗
	public final void refresh() {
		try {
			binder.sendCommand(14);
		} catch (RemoteException e) {
			// 忽略
		}
	}

}
