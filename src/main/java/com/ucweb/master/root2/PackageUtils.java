/*
 * Package helpers built on AppContext. They check whether an app is a user app or installed, and
 * start uninstall and app-details screens. Cache clearing and pm uninstall go through RootShell's
 * root shell, with each argument wrapped by shellQuote.
 */
package com.ucweb.master.root2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ucweb.base.AppContext;
import com.ucweb.master.root2.StoragePaths;
import com.ucweb.master.clearmaster.model.JunkItem;

import java.io.File;

public final class PackageUtils {

	/**
	 * 判断是否为用户应用
	 */
	public static boolean isUserApp(ApplicationInfo ai) {
		// A preinstalled system app that has received an update also counts as a user app.
		return ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}

	public static boolean isInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Flags 0; NameNotFoundException leaves null and yields false.
			packageInfo = AppContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null;
	}

	public static boolean uninstallByIntent(String packageName) {
		try {
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

			// True means only that the uninstall screen was started, not that the package was
			// removed; any exception while starting yields false.
			AppContext.getCurrentActivity().startActivity(uninstallIntent);

			return true;
		} catch (Exception e) {
		}

		return false;
	}

	public static boolean uninstallByIntentForResult(String packageName) {
		try {
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			// Request code 0, so the result reaches the current activity's onActivityResult.
			AppContext.getCurrentActivity().startActivityForResult(uninstallIntent, 0);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Opens the system's details screen of the package in a new task, from the application context.
	 */
	public static void showAppDetails(String packageName) {
		try {
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
			// Starting from the application context rather than an activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static boolean hasApplicationInfo(String packageName) {
		ApplicationInfo info = null;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
			info = AppContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info != null;
	}

	/**
	 * 清除应用缓存
	 */
	public static void cleanAppCache(String packageName) {
		Context context = AppContext.getContext();

		StringBuilder cmd = new StringBuilder();
		// The script sets CLASSPATH to the jar in the tools dir and runs app_process with the
		// RemoteTools class. From API 14 on, LD_LIBRARY_PATH sits on the same line as exec, so it
		// applies only to that process; execShell's result is not returned.
		cmd.append("export CLASSPATH=" + StoragePaths.toolsDir + File.separator + "RemoteTools.jar\n");
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			cmd.append("LD_LIBRARY_PATH=/vendor/lib:/system/lib ");
		}
		cmd.append("exec app_process ").append(context.getFilesDir().getAbsolutePath()).append(" cn.opda.remote.tools.RemoteTools")
				.append(" cleanAppCache " + shellQuote(packageName) + "\n");

		RootShell.execShell(cmd.toString());
	}

	public static boolean uninstall(JunkItem item) {
		// The item's label is passed as the package name; the result is true only when the root
		// shell exits with 0 within execShell's timeout.
		String command = "pm uninstall " + shellQuote(item.getLabel());
		return RootShell.execShell(command);
	}

	private static String shellQuote(String value) {
		// Each embedded quote becomes '\'' (close, escaped quote, reopen), so a'b becomes
		// 'a'\''b'; null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
