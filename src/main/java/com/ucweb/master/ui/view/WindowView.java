/*
 * Base for views shown as floating windows through the window manager, outside any activity. Each
 * instance adds itself to a static set when constructed. The visible flag limits show and hide to
 * one add or removal each. destroy hides, deregisters and, once the last instance is gone,
 * unregisters the shared receiver. registerStateReceiver starts GlobalActivityStateService and
 * registers one receiver that fans home, inner and other broadcasts out to the hooks of every
 * registered instance.
 */
package com.ucweb.master.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.ucweb.base.AppContext;
import com.ucweb.master.service.GlobalActivityStateService;

import java.util.HashSet;
import java.util.Set;

public abstract class WindowView {

	/* package */static final Set<WindowView> instances = new HashSet<WindowView>();

	/**
	 * Must be set before show. The getters and moveTo need window layout params, which the view
	 * gets when show adds it.
	 */
	private View                  view;
	/**
	 * Guards against adding or removing the view twice.
	 */
	private boolean               visible         = false;
	/**
	 * One receiver per process. onReceive iterates every instance, not just the one passed in.
	 */
	private static ActivityStateReceiver stateReceiver;


	public WindowView() {
		instances.add(this);
	}

	public WindowView(View view) {
		this.view = view;
		instances.add(this);
	}

	/**
	 * 指定窗口视图.
	 */
	public final void setView(View view) {
		this.view = view;
	}

	public final void show() {
		// Fresh params are built on each show, so a hide and show resets the position that moveTo
		// set.
		WindowManager.LayoutParams params = this.createLayoutParams();
		if (!visible) {
			if (instances.contains(this)) {
				// 当前存在实例
			}
			WindowManager windowManager = AppContext.getWindowManager();
			windowManager.addView(view, params);
			visible = true;
		}
	}

	public final void hide() {
		if (visible) {
			if (instances.contains(this)) {
				// 当前存在实例
			}
			WindowManager windowManager = AppContext.getWindowManager();
			windowManager.removeView(view);
			visible = false;
		}
	}

	public final void destroy() {
		if (instances.contains(this)) {
			// 当前存在实例
		}
		this.hide();
		// Removed before the empty check, so destroying the last instance unregisters the
		// receiver.
		instances.remove(this);
		if (instances.isEmpty() && stateReceiver != null) {
			AppContext.getContext().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	// 移动到指定坐标
	protected final void moveTo(int x, int y) {
		// Does nothing while hidden.
		if (visible) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
			params.x = x;
			params.y = y;
			WindowManager windowManager = AppContext.getWindowManager();
			windowManager.updateViewLayout(view, params);
		}
	}


	// 空的回调，有需要哪个子类自己实现.
	protected void onActivityHome() {}

	protected void onActivityInner() {}

	protected void onActivityOther() {}


	/**
	 * Only valid once the view has window params; hasLayoutParams checks this.
	 */
	protected final int getViewX() {
		return ((WindowManager.LayoutParams) view.getLayoutParams()).x;
	}

	protected final int getViewY() {
		return ((WindowManager.LayoutParams) view.getLayoutParams()).y;
	}

	protected final int getViewGravity() {
		return ((WindowManager.LayoutParams) view.getLayoutParams()).gravity;
	}

	// 是否有窗口布局参数
	protected final boolean hasLayoutParams() {
		return view != null && view.getLayoutParams() instanceof WindowManager.LayoutParams;
	}

	/**
	 * 注册一个用来获取当前APP状态的广播<br>
	 */
	protected final void registerStateReceiver() {
		// Only the first call registers; later instances are reached through the instance loop.
		if (stateReceiver == null) {
			AppContext.getContext().startService(new Intent(AppContext.getContext(), GlobalActivityStateService.class));
			IntentFilter stateFilter = new IntentFilter();
			stateFilter.addAction("com.ucweb.master.ACTION_STATE_HOME");
			stateFilter.addAction("com.ucweb.master.ACTION_STATE_INNER");
			stateFilter.addAction("com.ucweb.master.ACTION_STATE_OTHER");
			stateReceiver = new ActivityStateReceiver(this);
			// The permission argument limits delivery to senders holding that permission.
			AppContext.getContext().registerReceiver(stateReceiver, stateFilter, "broadcast.appstatepermission", null);
		}
	}

	public WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams result = new WindowManager.LayoutParams();
		// A system-level window; with these flags it takes no key focus, and touches outside it
		// pass through to the windows below.
		result.type = WindowManager.LayoutParams.TYPE_PHONE;
		result.format = PixelFormat.RGBA_8888;
		result.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		result.width = WindowManager.LayoutParams.WRAP_CONTENT;
		result.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Lock orientation to portrait.
		result.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		return result;
	}

	public static class ActivityStateReceiver extends BroadcastReceiver {
		final WindowView owner;

		public ActivityStateReceiver(WindowView _owner) {
			this.owner = _owner;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ucweb.master.ACTION_STATE_HOME".equals(action)) {
				// Each of the three actions calls the matching hook on every live instance.
				for (WindowView object : WindowView.instances) {
					object.onActivityHome();
				}
			} else if ("com.ucweb.master.ACTION_STATE_INNER".equals(action)) {
				for (WindowView object : WindowView.instances) {
					object.onActivityInner();
				}
			} else if ("com.ucweb.master.ACTION_STATE_OTHER".equals(action)) {
				@SuppressWarnings("unused")
				String displayedPackageName = intent.getStringExtra("package");
				@SuppressWarnings("unused")
				String displayedActivityName = intent.getStringExtra("activity");
				for (WindowView object : WindowView.instances) {
					object.onActivityOther();
				}
			}
		}
	}
}
