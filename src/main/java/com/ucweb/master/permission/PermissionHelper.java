package com.ucweb.master.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.ucweb.base.util.SdkVersion;
import com.ucweb.master.base.androidsettings.auto.AutoSettingsManager;
import com.ucweb.master.task.TaskCallback;

/**
 * The permissions the memory boost asks for: usage access (a setting since Android 5.0) and the
 * accessibility service that stops apps.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Tells the callback (a Boolean) whether this phone has the usage access setting. */
    public static void checkUsageAccess(TaskCallback callback) {
        callback.onResult(SdkVersion.isAtLeast(21));
    }

    /** Granted already: onGranted; else the usage access settings open and onChecked(false). */
    public static void requestUsageAccess(Context context, PermissionListener listener) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED) {
            listener.onGranted();
        } else {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            listener.onChecked(false);
        }
    }

    /** Tells the callback (a Boolean) whether the app-stopping accessibility service is on. */
    public static void checkAccessibility(TaskCallback callback) {
        callback.onResult(AutoSettingsManager.isServiceEnabled());
    }
}
