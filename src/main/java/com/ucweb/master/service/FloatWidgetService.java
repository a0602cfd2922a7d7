/*
 * Android service that hosts the floating widget and routes integer commands to the widget and to
 * the lock-screen and shake cleaning managers. onCreate sets up the context, UI scheduler, theme
 * and receivers. It then builds and shows the widget and starts each manager when its stored
 * preference allows. Every command, whether it comes from a bound client or from refresh(), is
 * posted through UiScheduler as a CommandTask, so the work runs later on the scheduler rather than
 * on the caller's thread. The floatWidget field is shared state: commands 100 and 101 create it
 * lazily, 102 forwards and drops it, and 14 only reaches it while it exists.
 */
package com.ucweb.master.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ucweb.base.AppContext;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.floatwidget.FloatWidgetBinder;
import com.ucweb.master.screenlockboost.LockCleanManager;
import com.ucweb.master.screenlockboost.ShakeCleanManager;
import com.ucweb.master.ui.floatwindow.FloatWidget;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

/**
 * 悬浮窗服务.
 */
public class FloatWidgetService extends ForegroundService {

	// 服务绑定对象
	private FloatWidgetBinder binder = new CommandBinder(this);
	// 悬浮窗实例
	FloatWidget floatWidget;
	// 盒子增删改时刷新悬浮窗
	private final DefaultListener boxListener = new DefaultListener() {
		@Override
		public void onEvent(Object sender, int event, PooledMap data) {
			// Any notifier event, whatever its type or data, becomes a refresh command.
			refresh();
		}
	};


	/*
		Service
	 */
	@Override
	public void onCreate() {
		// Runs first, since the base class may promote the service to foreground here.
		super.onCreate();

		// The context, scheduler and theme delegate are set up before the widget and managers
		// below are built.
		AppContext.init(this);
		// 初始化 UiHandler
		UiScheduler.attach();
		// 初始化 ResourceHelper
		ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);

		// 注册 广播接收
		InstanceRegistry.getOrCreate(ReceiverRegistry.class).register(this);

		// 显示悬浮窗
		if (Preferences.getBoolean("QuickSettings", "show_float_widget", true)) {
			// The preference defaults to true, so the widget shows unless it was turned off.
			// Command 101 is handled directly here instead of being posted through the binder.
			createWidget();
			floatWidget.handleCommand(101);
		}

		// Registered even when no widget exists; the resulting refresh is a no-op in that case.
		BoxManager.getInstance().getNotifier().addListener(boxListener);

		// 启动 锁屏清理 服务
		if (Preferences.getBoolean("lock_clean", "lock_clean_enable", false)) {
			// Lock cleaning and shake cleaning both default to off.
			InstanceRegistry.getOrCreate(LockCleanManager.class).start();
		}

		// 开启 一晃就清 服务
		if (Preferences.getBoolean("QuickSettings", "shake_state_cache", false)) {
			InstanceRegistry.getOrCreate(ShakeCleanManager.class).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind, whatever the intent, gets the same binder instance.
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The box listener is removed before the scheduler is detached, so box events stop
		// producing refresh posts first.
		BoxManager.getInstance().getNotifier().remove(boxListener);
		UiScheduler.detach();
		super.onDestroy();
	}


	/*
		路由
	 */
	// 创建悬浮窗实例
	final void createWidget() {
		// Lazy creation means repeated show commands reuse one widget instance.
		if (floatWidget == null) {
			floatWidget = new FloatWidget(this);
		}
	}

	// 刷新悬浮窗
	public final void refresh() {
		try {
			// The field's declared type makes this call throw RemoteException, hence the catch.
			// The CommandBinder stored here only posts a task with code 14.
			binder.sendCommand(14);
		} catch (RemoteException e) {
			// 忽略
		}
	}

	/**
	 * 服务绑定对象
	 */
	static final class CommandBinder extends FloatWidgetBinder {
		final FloatWidgetService owner;

		CommandBinder(FloatWidgetService _owner) {
			this.owner = _owner;
		}

		@Override
		public final void sendCommand(final int command) {
			// Posting lets the caller return at once; the command runs later on the scheduler.
			UiScheduler.post(new CommandTask(this, command));
		}
	}

	static final class CommandTask implements Runnable {
		final CommandBinder owner;

		private final int command;

		CommandTask(CommandBinder _owner, final int command) {
			this.owner = _owner;
			this.command = command;
		}

		@Override
		public final void run() {
			final FloatWidgetService service = owner.owner;
			final int command = this.command;
			// 1, 2 and 4 start, stop and update the lock clean manager, and 11, 12 and 13 do the
			// same for shake cleaning. Any code not listed is ignored.
			switch (command) {
				case 1:
					InstanceRegistry.getOrCreate(LockCleanManager.class).start();
					break;
				case 2:
					InstanceRegistry.getOrCreate(LockCleanManager.class).stop();
					break;
				case 4:
					InstanceRegistry.getOrCreate(LockCleanManager.class).update();
					break;
				case 11:
					InstanceRegistry.getOrCreate(ShakeCleanManager.class).start();
					break;
				case 12:
					InstanceRegistry.getOrCreate(ShakeCleanManager.class).stop();
					break;
				case 13:
					InstanceRegistry.getOrCreate(ShakeCleanManager.class).update();
					break;
				// 100 falls through to 101, so both create the widget if needed and forward their
				// own code, e.g. 100 gives createWidget() then handleCommand(100).
				case 100:
					// 显示悬浮窗.
				case 101:
					// 显示悬浮窗.
					service.createWidget();
					service.floatWidget.handleCommand(command);
					break;
				case 102:
					// 删除悬浮窗.
					if (service.floatWidget != null) {
						// The command is forwarded before the reference is cleared. A later 100 or
						// 101 builds a fresh widget; 102 with no widget does nothing.
						service.floatWidget.handleCommand(command);
						service.floatWidget = null;
					}
					break;
				case 14:
					// 刷新悬浮窗.
					if (service.floatWidget != null) {
						// A refresh never creates the widget.
						service.floatWidget.handleCommand(command);
					}
					break;
				default:
					break;
			}
		}
	}
}
