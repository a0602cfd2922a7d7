/*
 * Runs in the background over the installed packages, skipping this app, packages without a source
 * path and system packages. For each remaining package it builds a JunkItem with label, icon,
 * path, APK size and a derived odex path. It publishes the item as progress, with index and total,
 * for the callback to collect. Cancelling stops the loop between packages, and the result is
 * always null.
 */
package com.ucweb.master.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.root.SystemPackages;
import com.ucweb.master.root2.PackageUtils;

import java.io.File;
import java.util.List;

/**
 * 扫描已经安装的应用程序
 */
public final class AppScanTask extends CallbackAsyncTask {

	@Override
	protected final Object doInBackground(Object... params) {
		//获取当前已经安装
		return scanInstalledApps();
	}

	private Integer scanInstalledApps() {
		final PackageManager pm = AppContext.getPackageManager();
		// Get the list of installed packages.
		List<PackageInfo> packages = null;
		try {
			// Any exception from the package manager is swallowed, and the null list then ends the
			// scan early.
			packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (final Exception ex) {
		}
		// Nothing to scan if the list could not be read.
		if (packages == null) {
			return null;
		}

		// Our own package is skipped.
		final String myPackage = AppContext.getContext().getPackageName();

		// Traverse all packages.
		for (int i = 0, size = packages.size(); i < size && !isCancelled(); i++) {
			// 获取应用 列表
			final PackageInfo packageInfo = packages.get(i);
			// The size is taken once, so the progress total is the full package count, including
			// the packages skipped below.
			final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			final String path = applicationInfo.sourceDir;

			// 包名
			final String packageName = applicationInfo.packageName;
			if (path == null || packageName.equals(myPackage) || SystemPackages.isSystemPackage(packageName)) {
				continue;
			}
			// Package cached icon and name etc.
			final JunkItem item = new JunkItem();
			item.setLabel(applicationInfo.packageName);
			item.setPackageName(applicationInfo.loadLabel(pm).toString());
			Drawable icon = null;
			try {
				// Loading an icon can run out of memory. The item is then kept without an icon
				// instead of failing the scan.
				icon = applicationInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
			}
			item.setIcon(icon);
			item.setPath(path);
			item.setSize(new File(path).length());
			if (path.contains(".apk")) {
				// Only the first ".apk" substring case matters for the check, but replace changes
				// every occurrence. For example, /data/app/x.apk becomes /data/app/x.odex.
				item.setDataPath(path.replace(".apk",".odex"));
			}
			// Items from packages that PackageUtils does not count as user apps start out
			// selected.
			item.setSelected(!PackageUtils.isUserApp(applicationInfo));
			// 更新当前的进度
			final ProgressUpdate progress = new ProgressUpdate(i + 1, item.getPackageName(), size);
			progress.item = item;
			publishProgress(new ProgressUpdate[]{progress});
		}
		return null;
	}
}
