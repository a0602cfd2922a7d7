package com.ucweb.master.base.androidsettings.auto;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.auto.AutoExecutorService;

/**
 * Asks the user to turn on the app's accessibility service in the system settings, and tells
 * whether it is on.
 */
public final class AutoSettingsManager {
    private Toast guide;

    public static boolean isServiceEnabled() {
        Context context = AppContext.getContext();
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return AutoExecutorService.isAccessibilityEnabled() && services != null
                && services.contains(context.getPackageName() + "/");
    }

    /** Opens the accessibility settings at the given service, with the description as a guide. */
    public void requestService(String serviceName, String description) {
        Context context = AppContext.getContext();
        String component = new ComponentName(context.getPackageName(), serviceName).flattenToString();
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .putExtra(":settings:fragment_args_key", component)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        guide = Toast.makeText(context, description, Toast.LENGTH_LONG);
        guide.show();
    }

    public void onReturnFromSettings() {
        if (guide != null) {
            guide.cancel();
            guide = null;
        }
    }
}
