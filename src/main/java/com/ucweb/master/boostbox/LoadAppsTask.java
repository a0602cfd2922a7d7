/*
 * Runs the package manager query off the UI thread and hands the result to the page.
 * doInBackground collects one SelectableApp per launchable package and sorts them by label,
 * ignoring case. onPostExecute stores the list in page.items, refreshes the adapter and shows the
 * empty tip when nothing is left.
 */
package com.ucweb.master.boostbox;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;

import com.ucweb.base.AppContext;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the launchable apps for the add page, by label: not this app, not those already in the
 * page's box; those the caller passed back (restoredNames) come picked.
 */
final class LoadAppsTask extends AsyncTask<Void, Void, List<SelectableApp>> {
    private final BoostBoxAddPage page;
    private final int category;
    private final List<String> restoredNames;

    LoadAppsTask(BoostBoxAddPage page) {
        this.page = page;
        // The box id and the restored names are read once here, on the creating thread, so the
        // background step does not touch the page.
        this.category = page.categoryId;
        this.restoredNames = page.restoredNames;
    }

    @Override
    protected List<SelectableApp> doInBackground(Void... params) {
        PackageManager pm = AppContext.getPackageManager();
        // Category -1 means there is no box to compare against, so only this app is skipped.
        List<String> skip = category == -1 ? new ArrayList<String>() : BoxItem.toIdList(BoxManager.getInstance().getApps(category));
        skip.add(AppContext.getContext().getPackageName());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<SelectableApp> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String name = info.activityInfo.packageName;
            if (!skip.contains(name)) {
                // Adding each kept package to skip also drops its further launcher activities, so
                // an app with two entries is listed once, with the first entry's label and icon.
                skip.add(name);
                apps.add(new SelectableApp(name, info.loadLabel(pm).toString(), info.loadIcon(pm),
                        restoredNames != null && restoredNames.contains(name)));
            }
        }
        Collections.sort(apps, new Comparator<SelectableApp>() {
            @Override
            public int compare(SelectableApp a, SelectableApp b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        return apps;
    }

    @Override
    protected void onPostExecute(List<SelectableApp> apps) {
        page.items = apps;
        page.adapter.notifyDataSetChanged();
        page.emptyTip.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
