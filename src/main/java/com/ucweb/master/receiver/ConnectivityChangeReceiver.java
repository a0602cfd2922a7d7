/*
 * Reacts to connectivity broadcasts by initialising the app context, reading the quick-settings
 * notification toggle and branching on the action. Data-state and connectivity changes refresh
 * NetworkStateManager when the toggle is on. Wifi state changes pass on or off to
 * NetworkStateManager, also only with the toggle on. Connectivity changes additionally start
 * ClearMasterTask whatever the toggle says.
 */
package com.ucweb.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.master.clearmaster.task.ClearMasterTask;
import com.ucweb.master.network.NetworkStateManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isOpen;
        if (intent == null) return;
        AppContext.init(context);
        isOpen = Preferences.getBoolean("QuickSettings", "setting_notification_toggle", false);
        String action = intent.getAction();
        // The switch on the action's hash code only picks a branch; each branch repeats an equals
        // check and returns on a mismatch, so a different string with the same hash does nothing.
        switch(action.hashCode()){
            case -867337228:
                if(!action.equals("android.intent.action.ANY_DATA_STATE")){
                    return;
                }
                if (isOpen){
                    InstanceRegistry.getOrCreate(NetworkStateManager.class).refresh();
                }
                break;
            case -1875733435:
                if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) == false){
                    return;
                }
                if (!isOpen) return;
                // A missing state extra defaults to 0, which equals WIFI_STATE_DISABLING and is
                // therefore reported as wifi off; WIFI_STATE_UNKNOWN matches no case and sends
                // nothing.
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED:
                        InstanceRegistry.getOrCreate(NetworkStateManager.class).onWifiStateChanged(false);
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                    case WifiManager.WIFI_STATE_ENABLED:
                        InstanceRegistry.getOrCreate(NetworkStateManager.class).onWifiStateChanged(true);
                        break;
                }
                break;
            case -1172645946:
                if(!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                    return;
                }
                // Runs on every connectivity change even when the toggle is off; only the refresh
                // below depends on the toggle.
                InstanceRegistry.getOrCreate(ClearMasterTask.class).start();
                if (isOpen){
                    InstanceRegistry.getOrCreate(NetworkStateManager.class).refresh();
                }
                break;
        }
    }


}
