/*
 * Checks a Wi-Fi-disabled broadcast with the notification toggle preference on. The receiver is
 * expected to rebuild the toggle notification so that its Wi-Fi label reads the off text. The
 * notification's RemoteViews are inflated against the application, so the label is read as the
 * user would see it.
 */
package com.ucweb.master.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.network.NetworkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {

    @Test
    public void wifiGoingOffUpdatesTheToggleNotificationWhenItIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.release();
        // Turns on the toggle-notification setting, which is the case this test covers.
        app.getSharedPreferences("QuickSettings", 0).edit().putBoolean("setting_notification_toggle", true).commit();
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // apply inflates the content view into real views, so the Wi-Fi TextView can be found by
        // id.
        TextView wifi = shadowOf(notifications).getNotification(NetworkStateManager.NOTIFICATION_ID).contentView
                .apply(app, null).findViewById(R.id.notification_toggle_wifi);
        assertEquals(app.getString(R.string.toggle_wifi_off), wifi.getText().toString());
    }
}
