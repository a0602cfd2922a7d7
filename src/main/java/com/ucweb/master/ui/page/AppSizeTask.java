/*
 * Collects installed apps and their storage sizes for the storage ranking page, publishing one
 * JunkItem at a time. With no preloaded items it scans installed packages, skips this app and
 * anything PackageUtils.isUserApp rejects, and fills in icon, label, package name and the current
 * time as last launch; otherwise it only re-measures page.loadedItems. Each size query is answered
 * asynchronously by a size callback, so the worker waits on a one-count latch before publishing.
 * onProgressUpdate then inserts the item, re-sorts and refreshes the adapter, and onPostExecute
 * may store the final list.
 */
package com.ucweb.master.ui.page;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.IconUtils;
import com.ucweb.master.database.AppInfoDao;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.sort.PriorityComparator;
import com.ucweb.master.task.CallbackAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class AppSizeTask extends CallbackAsyncTask {

	final StorageRankPage page;

	@Override
	protected final Object doInBackground(Object... params) {
		return loadAppSizes();
	}

	@Override
	protected final void onProgressUpdate(Object... updates) {
		// Every publishProgress call in this class passes a one-element array; an empty one is
		// ignored.
		JunkItem[] items = (JunkItem[]) updates;
		if (items.length > 0) {
			JunkItem info = items[0];
			page.items.add(info);
			// Re-sorting after each insertion keeps the list ordered while sizes arrive one by
			// one.
			Collections.sort(page.items, new PriorityComparator());
			page.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The collected items are written only when AppInfoDao reports it is not yet initialized;
		// the task's result is always null and unused.
		if (!AppInfoDao.isInitialized()) {
			AppInfoDao.insertAppInfos(page.items);
		}
	}

	AppSizeTask(StorageRankPage storageRankPage) {
    this.page = storageRankPage;
	}

	private Integer loadAppSizes() {
		List<PackageInfo> packageInfoList;
		PackageManager packageManager = AppContext.getPackageManager();
		CountDownLatch sync;
		if (page.loadedItems == null || page.loadedItems.size() <= 0) {
			try {
				packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (Exception e) {
				// If the package list cannot be read, the task ends without publishing anything.
				return null;
			}
			String packageName = AppContext.getContext().getPackageName();
			for (PackageInfo pkgInfo : packageInfoList) {
				if (!isCancelled()) {
					if (!pkgInfo.packageName.equals(packageName)) {
						ApplicationInfo appinfo = pkgInfo.applicationInfo;
						if (PackageUtils.isUserApp(appinfo) && appinfo.sourceDir != null) {
							JunkItem jInfo = new JunkItem();
							Drawable icon = null;
							try {
								icon = appinfo.loadIcon(packageManager);
							} catch (OutOfMemoryError e2) {
							}
							// An OutOfMemoryError while loading the icon leaves icon null, and the
							// item is still added.
							jInfo.setIcon(IconUtils.scale(icon));
							jInfo.setLabel(appinfo.loadLabel(packageManager).toString());
							jInfo.setPackageName(appinfo.packageName);
							jInfo.setLastLaunch(System.currentTimeMillis());
							// A fresh latch is made for each package, and the callback's single
							// countDown releases the await below; if the reflective call throws,
							// the item is still published without a size from the callback.
							sync = new CountDownLatch(1);
							try {
								// getPackageSizeInfo is hidden API, so it is called through reflection.
								packageManager.getClass()
										.getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class })
										.invoke(packageManager, new Object[] { jInfo.getPackageName(), new InstalledSizeCallback(this, jInfo, sync) });
								sync.await();
							} catch (Exception e3) {
							}
							publishProgress(new JunkItem[] { jInfo });
						}
					}
				} else {
					break;
				}
			}
		} else {
			for (JunkItem jInfo : page.loadedItems) {
				if (isCancelled()) {
					break;
				}
				sync = new CountDownLatch(1);
				try {
					packageManager.getClass()
							.getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class })
							.invoke(packageManager, new Object[] { jInfo.getPackageName(), new ListedSizeCallback(this, jInfo, sync) });
					sync.await();
				} catch (Exception e4) {
				}
				publishProgress(new JunkItem[] { jInfo });
			}
		}
		return null;
	}

}
