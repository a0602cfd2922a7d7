package com.ucweb.master.service;

import com.ucweb.base.frame.UiScheduler;
import com.ucweb.master.floatwidget.FloatWidgetBinder;

/**
 * 服务绑定对象
 */
final class FloatWidgetService$1 extends FloatWidgetBinder {
	final FloatWidgetService owner;

	FloatWidgetService$1(FloatWidgetService _owner) {
		this.owner = _owner;
	}

	@Override
	public final void sendCommand(final int command) {
		UiScheduler.post(new FloatWidgetService$1$1(this, command));
	}
}
