package com.uc.master.memclean;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

import cn.com.valrerix.android.clearmaster.model.AppInfo;

import com.uc.master.util.MemoryUtils;
import com.ucweb.base.Env;
import com.ucweb.base.auto.AutoConfig;
import com.ucweb.base.auto.AutoExecutorService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NonRootSuperBoostKiller implements AppKiller {
	
	public static class AppStopNotificationReceiver extends BroadcastReceiver {
		final NonRootSuperBoostKiller killer;
        
		public AppStopNotificationReceiver(NonRootSuperBoostKiller killer) {
			this.killer = killer;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (killer.callback != null) {
				"com.ucweb.master.action.APP_STOP_NOTIFY".equals(intent.getAction());
				String type = intent.getStringExtra("notification_type");
				String pkg = intent.getStringExtra("package");

				if ("com.ucweb.master.action.BEFORE_APP_STOP".equals(type)) {
					killer.callback.onBeforeAppStop(pkg);
				} else if ("com.ucweb.master.action.APP_STOPED".equals(type)) {
					killer.callback.onAppStopped(pkg);
				} else if ("com.ucweb.master.action.SCHEDULE_DONE".equals(type)) {
					killer.releaseResources(true);
					killer.callback.onFinished();
				} else if ("com.ucweb.master.action.SCHEDULE_CANCEL".equals(type)) {
					killer.releaseResources(false);
					killer.callback.onFinished();
				} else if ("com.ucweb.master.action.RESUME".equals(type)) {
					killer.showOverlay();
				} else if ("com.ucweb.master.action.PAUSE".equals(type)) {
					killer.hideOverlay();
				}
			}
		}
	}

	private static final String TAG = NonRootSuperBoostKiller.class.getName();
	KillCallback callback;
	private PowerManager.WakeLock wakeLock;
	private AppStopNotificationReceiver stopReceiver;
	private View overlayView;
	private boolean overlayAdded = false;
	
	public NonRootSuperBoostKiller(View overlayView, KillCallback callback) {
		this.callback = callback;
		this.overlayView = overlayView;
	}

	@SuppressLint("NewApi")
	@Override
	public final void killApps(List<AppInfo> list) {
		if (list != null) {
			list.size();
		}

		ActivityManager activityManager = (ActivityManager) Env.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = Env.getPackageManager();

		ArrayList<String> pendingPackages;
		List<AppInfo> killedApps;
		List<AppInfo> pendingApps;
		AppInfo selfApp;
		pendingPackages = new ArrayList<String>();
		killedApps = new ArrayList<AppInfo>();
		pendingApps = new ArrayList<AppInfo>();
		selfApp = null;
		for (AppInfo app : list) {
			String pkg = app.getPackageName();
			if (pkg.equals(AutoConfig.PACKAGE_NAME)) {
				selfApp = app;
			} else {
				PackageInfo packageInfo;
				boolean hasReceiver ;
				try {
					ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
					packageInfo = packageManager.getPackageArchiveInfo(appInfo.sourceDir, PackageManager.GET_RECEIVERS);
					hasReceiver = packageInfo != null && packageInfo.receivers != null;
				} catch (PackageManager.NameNotFoundException e) {
					hasReceiver = false;
				}
				// Apps declaring receivers are left to the executor service; the rest are killed here.
				if (hasReceiver) {
					pendingPackages.add(pkg);
					pendingApps.add(app);
				} else {
					activityManager.killBackgroundProcesses(pkg);
					killedApps.add(app);
				}
			}
		}

		collectRunningApps(killedApps, pendingPackages);
		if (callback != null) {
			for (AppInfo app : killedApps) {
				callback.onBeforeAppStop(app.getPackageName());
				callback.onAppStopped(app.getPackageName());
			}
		}

		list.clear();
		if (pendingPackages.size() > 0) {
			pendingPackages.add(AutoConfig.PACKAGE_NAME);
			pendingApps.add(selfApp != null ? selfApp
					: new AppInfo(AutoConfig.PACKAGE_NAME));
			stopReceiver = new AppStopNotificationReceiver(this);
			IntentFilter filter = new IntentFilter("com.ucweb.master.action.APP_STOP_NOTIFY");
			Env.getContext().registerReceiver(stopReceiver, filter);
			AutoExecutorService.createExecutor(KillService.class.getName(), pendingPackages);
			wakeLock = ((PowerManager) Env.getAppContext().getSystemService("power"))
					.newWakeLock(6, "UClean");
			wakeLock.acquire();
			showOverlay();
			list.addAll(pendingApps);
			if (selfApp == null) {
				list.remove(list.size() - 1);
			}
		} else {
			if (callback != null) {
				callback.onFinished();
			}
		}
	}

	@Override
	public final void stop() {
		releaseResources(true);
		hideOverlay();
	}

	@SuppressLint("InlinedApi")
	final void showOverlay() {
		if (null != overlayView) {
			boolean wasAdded = overlayAdded;
			WindowManager.LayoutParams lp;
			WindowManager wm = (WindowManager) Env.getContext().getSystemService(Context.WINDOW_SERVICE);
			lp = new WindowManager.LayoutParams();
			lp.type = WindowManager.LayoutParams.TYPE_PHONE;
			lp.format = PixelFormat.RGBA_8888;
			lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			wm.addView(overlayView, lp);
			overlayAdded = true;
		}
	}

	public final void hideOverlay() {
		if (null != overlayView) {
			if (overlayAdded) {
				WindowManager wm = (WindowManager) Env.getContext().getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(overlayView);
				String tag = TAG;
				overlayAdded= false;
			}
		}
	}

	private void releaseResources(boolean stopExecutor) {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (stopReceiver != null) {
			Env.getContext().unregisterReceiver(stopReceiver);
			stopReceiver = null;
		}
		if (stopExecutor) {
			AutoExecutorService.endExecutor();
		}
	}

	// Moves apps that are still running after the kill over to the stop list.
	private static void collectRunningApps(List<AppInfo> applist,
			List<String> stopList) {
		ActivityManager activityManager = (ActivityManager) Env.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager
				.getRunningAppProcesses();

		Iterator<AppInfo> iterator = applist.iterator();
		while (iterator.hasNext()) {
			AppInfo app = iterator.next();
			if (MemoryUtils.isProcessRunning(runningApps,
					app.getPackageName())) {
				stopList.add(app.getPackageName());
				iterator.remove();
			}
		}

	}
}
