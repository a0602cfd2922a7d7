/*
 * Stops the selected apps in two ways. Apps whose APK declares no broadcast receivers are stopped
 * at once with killBackgroundProcesses. Those that declare receivers, or are still running after
 * that stop, are passed with this app's own package to AutoExecutorService. The executor's
 * progress arrives as APP_STOP_NOTIFY broadcasts, which AppStopNotificationReceiver turns into
 * StopCallback calls. A dim-screen wake lock, the receiver and an optional full-screen overlay
 * stay in place until the run is done or cancelled.
 */
package com.ucweb.master.process;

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

import com.ucweb.base.AppContext;
import com.ucweb.base.auto.AutoConfig;
import com.ucweb.base.auto.AutoExecutorService;
import com.ucweb.master.process.scan.AppInfo;
import com.ucweb.master.process.scan.ProcessScanner;
import com.ucweb.master.root2.MemoryUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OverlayController implements ProcessKiller {
	
	/**
	 * Maps the broadcast's notification_type extra to a callback call, to overlay display, or to
	 * releasing the controller's resources, and names the package from the package extra.
	 */
	public static class AppStopNotificationReceiver extends BroadcastReceiver {
		final OverlayController killer;
        
		public AppStopNotificationReceiver(OverlayController killer) {
			this.killer = killer;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (killer.callback != null) {
				"com.ucweb.master.action.APP_STOP_NOTIFY".equals(intent.getAction());
				String type = intent.getStringExtra("notification_type");
				String pkg = intent.getStringExtra("package");

				// BEFORE_APP_STOP is passed on as onPackageStopped and APP_STOPED as
				// onPackageFailed.
				if ("com.ucweb.master.action.BEFORE_APP_STOP".equals(type)) {
					killer.callback.onPackageStopped(pkg);
				} else if ("com.ucweb.master.action.APP_STOPED".equals(type)) {
					killer.callback.onPackageFailed(pkg);
				} else if ("com.ucweb.master.action.SCHEDULE_DONE".equals(type)) {
					// Done releases the wake lock and the receiver and ends the executor before
					// telling the callback. Cancel, below, leaves the executor alone.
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

	private static final String TAG = OverlayController.class.getName();
	/**
	 * Package-private so the receiver can reach it; every use checks it for null first.
	 */
	StopCallback callback;
	private PowerManager.WakeLock wakeLock;
	private AppStopNotificationReceiver stopReceiver;
	private View overlayView;
	/**
	 * Records whether the overlay is in the window manager, so hideOverlay removes it only once.
	 */
	private boolean overlayAdded = false;
	
	public OverlayController(View overlayView, StopCallback callback) {
		this.callback = callback;
		this.overlayView = overlayView;
	}

	/** Stopped by the accessibility service, which the system does not undo: an app alive afterwards restarted itself. */
	@Override
	public final int getType() {
		return 1;
	}

	@SuppressLint("NewApi")
	@Override
	public final void execute(List<ProcessItem> list) {
		if (list != null) {
			list.size();
		}

		ActivityManager activityManager = (ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = AppContext.getPackageManager();

		ArrayList<String> pendingPackages;
		List<ProcessItem> killedApps;
		List<ProcessItem> pendingApps;
		ProcessItem selfApp;
		pendingPackages = new ArrayList<String>();
		killedApps = new ArrayList<ProcessItem>();
		pendingApps = new ArrayList<ProcessItem>();
		selfApp = null;
		for (ProcessItem app : list) {
			String pkg = app.getPackageName();
			// This app's own entry is never stopped here; it is held back to close the executor's
			// list.
			if (pkg.equals(AutoConfig.PACKAGE_NAME)) {
				selfApp = app;
			} else {
				PackageInfo packageInfo;
				boolean hasReceiver ;
				try {
					// The installed APK at sourceDir is read for its declared receivers. A package
					// that cannot be found counts as having none, so it is stopped directly.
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

		// Apps still running after the direct stop move to the executor's package list, so the
		// loop below reports only apps that are gone.
		collectRunningApps(killedApps, pendingPackages);
		if (callback != null) {
			for (ProcessItem app : killedApps) {
				callback.onPackageStopped(app.getPackageName());
				// Each directly stopped app gets the same pair of calls the receiver makes for
				// BEFORE_APP_STOP and then APP_STOPED.
				callback.onPackageFailed(app.getPackageName());
			}
		}

		// The caller's list is emptied here, then refilled below with the apps left to the
		// executor.
		list.clear();
		if (pendingPackages.size() > 0) {
			// Own package goes last, after any packages that collectRunningApps added.
			pendingPackages.add(AutoConfig.PACKAGE_NAME);
			pendingApps.add(selfApp != null ? selfApp
					: new ProcessItem(AutoConfig.PACKAGE_NAME));
			// The receiver is registered before the executor starts, so no broadcast is missed.
			stopReceiver = new AppStopNotificationReceiver(this);
			IntentFilter filter = new IntentFilter("com.ucweb.master.action.APP_STOP_NOTIFY");
			AppContext.getContext().registerReceiver(stopReceiver, filter);
			AutoExecutorService.createExecutor(SettingsWindowWatcher.class.getName(), pendingPackages);
			// Keeps the screen on, dimmed, while the executor works through the packages.
			wakeLock = ((PowerManager) AppContext.getAppContext().getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "UClean");
			wakeLock.acquire();
			showOverlay();
			list.addAll(pendingApps);
			// When the caller gave no entry for this app, the placeholder added above is removed
			// from the caller's list again.
			if (selfApp == null) {
				list.remove(list.size() - 1);
			}
		} else {
			if (callback != null) {
				// Nothing was left for the executor, so the run ends at once.
				callback.onFinished();
			}
		}
	}

	@Override
	public final void cancel() {
		// Cancel ends the executor, frees the wake lock and receiver, and removes the overlay.
		releaseResources(true);
		hideOverlay();
	}

	@SuppressLint("InlinedApi")
	final void showOverlay() {
		if (null != overlayView) {
			WindowManager.LayoutParams lp;
			WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
			lp = new WindowManager.LayoutParams();
			lp.type = WindowManager.LayoutParams.TYPE_PHONE;
			lp.format = PixelFormat.RGBA_8888;
			// A full-screen, portrait phone-type window that never takes key focus.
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
				WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(overlayView);
				overlayAdded= false;
			}
		}
	}

	/**
	 * Each resource is cleared to null after release, so a second call skips it.
	 */
	private void releaseResources(boolean stopExecutor) {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (stopReceiver != null) {
			AppContext.getContext().unregisterReceiver(stopReceiver);
			stopReceiver = null;
		}
		if (stopExecutor) {
			AutoExecutorService.endExecutor();
		}
	}

	// Moves apps that are still running after the kill over to the stop list.
	private static void collectRunningApps(List<ProcessItem> applist,
			List<String> stopList) {
		// A fresh scan of running apps is taken after the direct stops, so each app is checked
		// against what is running now.
		List<AppInfo> runningApps = new ProcessScanner<AppInfo>(AppInfo.class, null).scan();

		Iterator<ProcessItem> iterator = applist.iterator();
		while (iterator.hasNext()) {
			ProcessItem app = iterator.next();
			if (MemoryUtil.containsPackage(runningApps,
					app.getPackageName())) {
				stopList.add(app.getPackageName());
				iterator.remove();
			}
		}

	}
}
