/*
 * Size observer for apps found during AppSizeTask's full scan; it stores the app's total size as
 * the item's priority and releases the waiting worker.
 */
package com.ucweb.master.ui.page;

import android.content.pm.PackageStats;
import android.content.pm.IPackageStatsObserver;

import com.ucweb.master.clearmaster.model.JunkItem;

import java.util.concurrent.CountDownLatch;

final class InstalledSizeCallback extends IPackageStatsObserver.Stub {
	
	final AppSizeTask owner;
	private final CountDownLatch latch;
	private final JunkItem app;

	InstalledSizeCallback(AppSizeTask task, JunkItem jInfo, CountDownLatch countDownLatch) {
    this.owner = task;
		this.app = jInfo;
		this.latch = countDownLatch;
	}

	@Override
	public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		if (stats != null) {
			this.app.setPriority((stats.cacheSize + stats.codeSize) + stats.dataSize);
		}
		// Counting down even when stats are null keeps the worker's await from blocking forever.
		this.latch.countDown();
	}
}
