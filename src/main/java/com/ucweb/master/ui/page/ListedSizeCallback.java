/*
 * Size observer used when AppSizeTask re-measures the page's listed items; it sets priority to
 * cache plus code plus data size.
 */
package com.ucweb.master.ui.page;

import android.content.pm.PackageStats;
import android.content.pm.IPackageStatsObserver;

import com.ucweb.master.clearmaster.model.JunkItem;

import java.util.concurrent.CountDownLatch;

final class ListedSizeCallback extends IPackageStatsObserver.Stub {

	final AppSizeTask owner;
	private final CountDownLatch latch;
	private final JunkItem app;

	ListedSizeCallback(AppSizeTask task, JunkItem jInfo, CountDownLatch countDownLatch) {
		this.owner = task;
		this.app = jInfo;
		this.latch = countDownLatch;
	}

	@Override
	public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		if (pStats != null) {
			this.app.setPriority((pStats.cacheSize + pStats.codeSize) + pStats.dataSize);
		}
		// The latch is released even without stats, so the waiting worker moves on.
		this.latch.countDown();
	}
}
