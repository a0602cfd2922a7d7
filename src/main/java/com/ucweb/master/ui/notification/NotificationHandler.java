package com.ucweb.master.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.network.NetworkStateManager;

/** Acts on a tap on one of the notification's toggles, relayed by NotificationIntentService. */
public final class NotificationHandler {

    public void handle(Context context, Intent intent) {
        AppContext.init(context);
        if (NetworkStateManager.ACTION_WIFI.equals(intent.getAction())) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean on = !wifi.isWifiEnabled();
            wifi.setWifiEnabled(on);
            InstanceRegistry.getOrCreate(NetworkStateManager.class).onWifiStateChanged(on);
        } else if (NetworkStateManager.ACTION_DATA.equals(intent.getAction())) {
            // An app cannot switch mobile data itself: the system's data settings open instead.
            Intent settings = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }
}
