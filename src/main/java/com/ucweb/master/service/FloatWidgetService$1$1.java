package com.ucweb.master.service;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.screenlockboost.LockCleanManager;
import com.ucweb.master.screenlockboost.ShakeCleanManager;

final class FloatWidgetService$1$1 implements Runnable {
	final FloatWidgetService$1 owner;

	private final int command;

	FloatWidgetService$1$1(FloatWidgetService$1 _owner, final int command) {
		this.owner = _owner;
		this.command = command;
	}

	@Override
	public final void run() {
		final FloatWidgetService service = owner.owner;
		final int command = this.command;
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
					service.floatWidget.handleCommand(command);
					service.floatWidget = null;
				}
				break;
			case 14:
				// 刷新悬浮窗.
				if (service.floatWidget != null) {
					service.floatWidget.handleCommand(command);
				}
				break;
			default:
				break;
		}
	}
}
