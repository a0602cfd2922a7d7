package com.ucweb.base.auto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ucweb.base.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The run of an accessibility service through the system's app screens: it opens each package's
 * screen in turn for the service to press Force stop there, and tells the app of every step with
 * the broadcast "com.ucweb.master.action.APP_STOP_NOTIFY". The last package is the app itself,
 * which is brought back to the front instead.
 */
public final class AutoExecutorService {
    static String service;
    static List<String> packages;

    public static void createExecutor(String serviceName, List<String> packageNames) {
        service = serviceName;
        packages = new ArrayList<String>(packageNames);
        openNext();
    }

    public static void endExecutor() {
        packages = null;
    }

    public static boolean isAccessibilityEnabled() {
        return Settings.Secure.getInt(AppContext.getContext().getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
    }

    /** The package whose screen the given service must act on now; null when it has none. */
    public static String getCurrentPackage(String serviceName) {
        List<String> list = packages;
        return list != null && !list.isEmpty() && serviceName.equals(service) ? list.get(0) : null;
    }

    /** Called by the service once the current package is stopped. */
    public static void onPackageStopped() {
        List<String> list = packages;
        if (list != null && !list.isEmpty()) {
            send("com.ucweb.master.action.APP_STOPED", list.remove(0));
            openNext();
        }
    }

    /** Called by the service when the system interrupts it. */
    public static void cancel() {
        if (packages != null) {
            packages = null;
            send("com.ucweb.master.action.SCHEDULE_CANCEL", null);
        }
    }

    private static void openNext() {
        Context context = AppContext.getContext();
        String pkg = packages.get(0);
        if (AutoConfig.PACKAGE_NAME.equals(pkg)) {
            packages = null;
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
            send("com.ucweb.master.action.SCHEDULE_DONE", null);
        } else {
            send("com.ucweb.master.action.BEFORE_APP_STOP", pkg);
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + pkg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static void send(String type, String pkg) {
        Context context = AppContext.getContext();
        context.sendBroadcast(new Intent("com.ucweb.master.action.APP_STOP_NOTIFY")
                .setPackage(context.getPackageName())
                .putExtra("notification_type", type).putExtra("package", pkg));
    }
}
