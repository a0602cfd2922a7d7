/*
 * Builds a launch intent for the named activity of this app and broadcasts the launcher's
 * install-shortcut action with it, labelled and iconed as the app itself.
 */
package com.ucweb.master.clearmaster.task;

import android.content.Context;
import android.content.Intent;

import com.ucweb.base.AppContext;

/** Puts a launcher shortcut to one of the app's activities on the home screen. */
public final class ShortcutUtils {

    public static void createShortcut(String activityClassName) {
        Context context = AppContext.getContext();
        Intent target = new Intent(Intent.ACTION_MAIN);
        target.setClassName(context, activityClassName);
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second shortcut when one with this name already exists.
        intent.putExtra("duplicate", false);
        // Name and icon come from the application, not from the activity, so every shortcut made
        // here looks the same.
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        context.sendBroadcast(intent);
    }
}
