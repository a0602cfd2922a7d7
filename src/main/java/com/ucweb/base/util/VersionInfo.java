/*
 * Reads the app's own versionName from the package manager, through AppContext.
 */
package com.ucweb.base.util;

import android.content.pm.PackageManager;

import com.ucweb.base.AppContext;

/** The app's own version. */
public final class VersionInfo {

    private VersionInfo() {
    }

    public static String getVersionName() {
        try {
            return AppContext.getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, and if it is not found this returns an empty
            // string rather than throwing.
            return "";
        }
    }
}
