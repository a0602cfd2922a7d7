/*
 * Polls the foreground task every 500 ms on the AsyncTask background thread and sorts it into one
 * of three states: home screen (0), this app (1) or another app (2). Each time the state changes
 * it sends a broadcast that only holders of "broadcast.appstatepermission" receive. The
 * constructor looks up the home packages, computes a starting state and broadcasts it. The loop in
 * doInBackground then runs until stopMonitoring sets the cancelled flag.
 */
package com.ucweb.master.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class AppStateMonitorTask extends AsyncTask
{
	/**
	 * Read once per polling pass, so after stopMonitoring the loop can still finish its current
	 * pass and sleep of up to 500 ms.
	 */
	boolean cancelled = false;

	public AppStateMonitorTask(final GlobalActivityStateService service)
	{
		super();
		this.service = service;
		cancelled = false;
		// Looked up once, so a launcher installed later is not treated as home.
		homePackages = queryHomePackages();
		// currentPackage is still null here, so computeState returns 2 and the first broadcast is
		// the "other" action with null package and activity extras.
		lastState = computeState();
		sendStateBroadcast(lastState);
	}

	static void stopMonitoring(final AppStateMonitorTask task)
	{
		task.cancelled = true;
	}

	private void sendStateBroadcast(final int state)
	{
		// A state outside 0–2 sends no broadcast.
		switch (state)
		{
		// 桌面
		case 0:
			service.context.sendBroadcast(new Intent("com.ucweb.master.ACTION_STATE_HOME"),
					"broadcast.appstatepermission");
			break;
		// 本应用内
		case 1:
			service.context.sendBroadcast(new Intent("com.ucweb.master.ACTION_STATE_INNER"),
					"broadcast.appstatepermission");
			break;
		// 其他应用
		case 2:
			// This is the only state whose broadcast carries the top task's package and activity.
			final Intent intent = new Intent("com.ucweb.master.ACTION_STATE_OTHER");
			intent.putExtra("package", currentPackage);
			intent.putExtra("activity", currentActivity);
			service.context.sendBroadcast(intent, "broadcast.appstatepermission");
			break;
		}
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		while (!this.cancelled)
		{
			final ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
			// The most recent task comes first, so index 0 is the one in the foreground; the code
			// assumes the list is not empty.
			final List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			final ComponentName componentName = taskInfo.get(0).topActivity;
			currentPackage = componentName.getPackageName();
			currentActivity = componentName.getClassName();
			final int state = computeState();
			// Broadcasting only on a change means a foreground app that stays the same produces no
			// further broadcasts.
			if (lastState != state)
			{
				sendStateBroadcast(state);
				lastState = state;
			}
			try
			{
				// An interrupt only cuts the sleep short; the loop ends only through the cancelled
				// flag.
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
		}
		return true;
	}

	private int computeState()
	{
		// Home is checked first. After that any package whose name starts with this app's package
		// name counts as this app, so if the app is "p" then "p.helper" also returns 1.
		if ((currentPackage == null) || (!homePackages.contains(currentPackage)))
		{
			if (((currentPackage != null) && currentPackage.startsWith(service.getPackageName())))
			{
				return 1;
			}
			return 2;
		}
		// 桌面
		return 0;
	}

	private List<String> queryHomePackages()
	{
		final List<String> packages = new ArrayList<String>();
		final PackageManager pm = service.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// With MATCH_DEFAULT_ONLY, only activities that also support CATEGORY_DEFAULT are counted.
		// A package with several home activities is added more than once, which contains()
		// ignores.
		final List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (final ResolveInfo info : infos)
		{
			packages.add(info.activityInfo.packageName);
		}
		return packages;
	}

	private List<String> homePackages = null;
	final GlobalActivityStateService service;
	private String currentPackage;
	private String currentActivity;
	/**
	 * Holds -1 only until the constructor sets the first computed state.
	 */
	private int lastState = -1;
}
