/*
 * Base record for a running package: its package name and display label, resolved through the
 * package manager. The scan cursors call loadProcessInfo or loadServiceInfo for a new package, and
 * onProcessRemoved or onServiceRemoved when a later process or service of the same package is
 * merged in.
 */
package com.ucweb.master.process.scan;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;

public class AppInfo {
    private static final String TAG = AppInfo.class.getSimpleName();
    
    protected String packageName;
    protected String label;
    
    /**
     * Returns null when the lookup throws, as it does for a package name the package manager does
     * not know.
     */
    private ApplicationInfo queryApplicationInfo() {
        PackageManager packageManager = AppContext.getPackageManager();
        ApplicationInfo applicationInfo;
        
        try {
            applicationInfo = packageManager.getApplicationInfo(this.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            applicationInfo = null;
        }
        return applicationInfo;
    }

    /**
     * Without application info the label falls back to the package name; the same object is
     * returned for chaining.
     */
    public AppInfo loadApplicationInfo(ApplicationInfo applicationInfo) {
        if (applicationInfo != null) {
        	PackageManager packageManager = AppContext.getPackageManager();
            this.label = applicationInfo.loadLabel(packageManager).toString();
        } else {
            this.label = this.packageName;
        }
        return this;
    }

    public AppInfo loadProcessInfo(RunningAppProcessInfo runningAppProcessInfo) {
        if (this.label == null) {
            this.packageName = this.packageName;
        }
        // Only the first package of the process is used.
        this.packageName = runningAppProcessInfo.pkgList[0];
        return loadApplicationInfo(queryApplicationInfo());
    }

    public AppInfo loadServiceInfo(RunningServiceInfo runningServiceInfo) {
        if (this.label == null) {
            this.packageName = this.packageName;
        }
        this.packageName = runningServiceInfo.service.getPackageName();
        return loadApplicationInfo(queryApplicationInfo());
    }

    /**
     * No-op here; RunningAppInfo overrides both hooks to add the merged process's memory.
     */
    public AppInfo onProcessRemoved(RunningAppProcessInfo runningAppProcessInfo) {
        return this;
    }

    public AppInfo onServiceRemoved(RunningServiceInfo runningServiceInfo) {
        return this;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getLabel() {
        return this.label;
    }

    public Drawable getIcon() {
        return null;
    }
}
