/*
 * Collects network traffic per installed user app and stores it in the netflow table.
 * doInBackground walks the installed packages, skipping this app's own package and non-user apps,
 * and publishes one StorageEntry per app. onProgressUpdate adds each entry to page.usageList,
 * re-sorts with TotalSizeComparator and refreshes page.adapter, so the list fills in during
 * loading. onPostExecute then writes a netflow row for each listed package not yet stored and sets
 * the AppNetFlowDBInit preference. StorageEntry fields are reused: path holds the package name,
 * count the uid, data the icon bytes and size the traffic total.
 */
package com.ucweb.master.ui.page;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.preference.PreferenceManager;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.StorageEntry;
import com.ucweb.master.clearmaster.task.DrawableConverter;
import com.ucweb.master.database.AppInfoDbHelper;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.sort.TotalSizeComparator;
import com.ucweb.master.task.CallbackAsyncTask;

import java.util.Collections;
import java.util.List;

final class DataUsageLoadTask extends CallbackAsyncTask
{
    final DataUsagePage page;
    
    @Override
    protected final Object doInBackground(Object ... params)
    {
        return this.loadInstalledApps();
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        List list = this.page.usageList;
        
        // When no entry was collected, nothing is written and the preference is not set.
        if(list != null && list.size() > 0)
        {
            AppInfoDbHelper helper = AppInfoDbHelper.getInstance();
            SQLiteDatabase database = helper.getWritableDatabase();
            
            for(StorageEntry entry : (List<StorageEntry>)list)
            {
                // One lookup per package. Existing rows are left untouched, so repeated runs
                // neither duplicate nor refresh stored traffic.
                Cursor cursor = database.rawQuery("select * from netflow where packagename = ?", new String[] {
                    entry.getPath()
                });
                
                try
                {
                    if(cursor == null || cursor.getCount() == 0)
                    {
                        database.execSQL("insert into netflow (appname,packagename,uid,icon,flow) values(?,?,?,?,?)", new Object[] {
                            entry.getName(), entry.getPath(), Integer.valueOf(entry.getCount()), entry.getData(), Long.valueOf(entry.getSize())
                        });
                    }
                }
                catch(SQLException e)
                {
                    // a failed insert only skips this app
                }
                finally
                {
                    if(cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            
            // The helper is closed and the flag committed once, after the whole loop. commit
            // writes synchronously.
            helper.close();
            PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putBoolean("AppNetFlowDBInit", true).commit();
        }
    }
    
    @Override
    protected final void onProgressUpdate(Object ... values)
    {
        StorageEntry[] entries = (StorageEntry[])values;
        
        if(entries.length > 0)
        {
            StorageEntry entry = entries[0];
            this.page.usageList.add(entry);
            // Sorting after each insertion keeps the list ordered while rows arrive, at the cost
            // of a full sort per app.
            Collections.sort(this.page.usageList, new TotalSizeComparator());
            this.page.adapter.notifyDataSetChanged();
        }
    }
    
    private DataUsageLoadTask(DataUsagePage page) {
        super();
        this.page = page;
    }
    
    DataUsageLoadTask(DataUsagePage page, byte unused) {
        this(page);
    }
    
    @SuppressLint("NewApi")
    private Integer loadInstalledApps()
    {
        PackageManager packageManager = AppContext.getAppPackageManager();
        
        List<PackageInfo> packages;
        
        try
        {
            // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
            // Any exception here ends the scan with no entries published.
            packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        catch(Exception e)
        {
            return null;
        }
        
        String ownPackageName = AppContext.getAppContext().getPackageName();
        
        for(PackageInfo info : packages)
        {
            // Checked once per package, so a cancel stops the scan before the next app.
            if(this.isCancelled())
            {
                break;
            }
            
            if(!info.packageName.equals(ownPackageName))
            {
                ApplicationInfo appInfo = info.applicationInfo;
                
                if(PackageUtils.isUserApp(appInfo) && appInfo.sourceDir != null)
                {
                    StorageEntry entry = new StorageEntry();
                    Drawable icon;
                    
                    // An OutOfMemoryError while loading one icon leaves that icon null instead of
                    // ending the whole scan.
                    try
                    {
                        icon = appInfo.loadIcon(packageManager);
                    }
                    catch(OutOfMemoryError e)
                    {
                        icon = null;
                    }
                    
                    entry.setData(DrawableConverter.toData(icon));
                    entry.setName(appInfo.loadLabel(packageManager).toString());
                    entry.setPath(appInfo.packageName);
                    entry.setCount(appInfo.uid);
                    // The total is received plus sent bytes for the app's uid. TrafficStats
                    // returns UNSUPPORTED (-1) from each call the device cannot track, which makes
                    // the sum -2.
                    entry.setSize(TrafficStats.getUidRxBytes(entry.getCount()) + TrafficStats.getUidTxBytes(entry.getCount()));
                    this.publishProgress(new StorageEntry[] {
                        entry
                    });
                }
            }
        }
        
        return null;
    }
}
