/*
 * Posts the ongoing notification that shows whether Wi-Fi and mobile data are on. Each call builds
 * the whole notification again under one id, so it replaces the last one. Each toggle gets a
 * PendingIntent with its own action that starts the service.
 */
package com.ucweb.master.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.service.NotificationIntentService;

/**
 * The ongoing notification with the network toggles (Wi-Fi, mobile data); a tap on a toggle goes
 * through NotificationIntentService to NotificationHandler.
 */
public final class NetworkStateManager {

    /**
     * Posting again with this id replaces the shown notification rather than adding one.
     */
    public static final int NOTIFICATION_ID = 2223;
    public static final String ACTION_WIFI = "com.ucweb.master.notification.WIFI";
    public static final String ACTION_DATA = "com.ucweb.master.notification.DATA";

    public void refresh() {
        WifiManager wifi = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
        onWifiStateChanged(wifi.isWifiEnabled());
    }

    public void onWifiStateChanged(boolean wifiOn) {
        Context context = AppContext.getContext();
        NetworkInfo mobile = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Data shows as on only while the mobile network is connected. A phone with no mobile
        // network gets null here and shows it as off.
        boolean dataOn = mobile != null && mobile.isConnected();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_toggles);
        views.setTextViewText(R.id.notification_toggle_wifi,
                context.getString(wifiOn ? R.string.toggle_wifi_on : R.string.toggle_wifi_off));
        views.setTextViewText(R.id.notification_toggle_data,
                context.getString(dataOn ? R.string.toggle_data_on : R.string.toggle_data_off));
        // Each toggle carries its own action, so the service can tell which one was tapped.
        views.setOnClickPendingIntent(R.id.notification_toggle_wifi, toggleIntent(context, ACTION_WIFI));
        views.setOnClickPendingIntent(R.id.notification_toggle_data, toggleIntent(context, ACTION_DATA));
        // Ongoing, so the user cannot swipe it away; the small icon is the app's own launcher
        // icon.
        Notification notification = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                .setOngoing(true).setContent(views).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    private static PendingIntent toggleIntent(Context context, String action) {
        Intent intent = new Intent(action, null, context, NotificationIntentService.class);
        // Both toggles use request code 0, but their intents differ by action, so the system keeps
        // two distinct PendingIntents. FLAG_UPDATE_CURRENT reuses a matching one.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
