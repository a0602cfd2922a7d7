/*
 * Builds the whitelist page's app list in the background. Each installed package that has an
 * application info and a source directory, other than this app, becomes an AppItem with a trimmed
 * label, an icon and a checked flag from the page listener's isWhiteListed. Items are published
 * one at a time, and onProgressUpdate puts checked items at the front and the rest at the end
 * before refreshing the adapter.
 */
package com.ucweb.master.ui.page;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.AppItem;

import java.util.List;

final class InstalledAppLoadTask extends AsyncTask {
  
  final WhiteListPage page;

  @Override
  protected final Object doInBackground(Object... params) {
    return loadInstalledApps();
  }

  @Override
  protected final void onProgressUpdate(Object... updates) {
    AppItem[] pkgInfos = (AppItem[]) updates;
    if (pkgInfos != null && pkgInfos.length > 0) {
      AppItem info = pkgInfos[0];
      if (info.isChecked()) {
        // Inserting at index 0 means whitelisted apps end up first, in reverse order of arrival.
        page.items.add(0, info);
      } else {
        page.items.add(info);
      }
      page.adapter.notifyDataSetChanged();
    }
    super.onProgressUpdate(pkgInfos);
  }

  InstalledAppLoadTask(WhiteListPage whiteListPage) {
    page = whiteListPage;
  }

  private Integer loadInstalledApps() {
    List<PackageInfo> packageInfoList;
    ApplicationInfo appInfo;
    PackageManager packageManager = AppContext.getPackageManager();
    try {
      packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    } catch (Exception e) {
      // A failed package query leaves the list null, so nothing is published.
      packageInfoList = null;
    }
    if (packageInfoList != null) {
        for (PackageInfo info : packageInfoList) {
            // page.editing is read before each package; once it is true the scan returns at once.
            if (!page.editing) {
                appInfo = info.applicationInfo;
                if (!(appInfo == null || appInfo.sourceDir == null || appInfo.packageName.equals(AppContext.getContext().getPackageName()))) {
                    AppItem appItem = new AppItem();
                    appItem.setPackageName(appInfo.packageName);
                    appItem.setAppName(appInfo.loadLabel(packageManager).toString().trim());
                    Drawable icon = null;
                    try {
                        icon = appInfo.loadIcon(packageManager);
                    } catch (OutOfMemoryError e2) {
                    }
                    // The icon stays null when loading it ran out of memory.
                    appItem.setIcon(icon);
                    appItem.setChecked(page.listener.isWhiteListed(appItem.getPackageName()));
                    publishProgress(new AppItem[]{appItem});
                }
            } else {
                return null;
            }
        }
    }
    return null;
  }

}
