/*
 * Starts NotificationIntentService with the Wi-Fi toggle action while Wi-Fi is off. The service is
 * expected to turn Wi-Fi on and rebuild the toggle notification so its Wi-Fi label reads the on
 * text. The service is run directly with buildService, and its effects are checked right after
 * startCommand returns, without idling the looper.
 */
package com.ucweb.master.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.network.NetworkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntentServiceTest {

    @Test
    public void theWifiToggleSwitchesWifiAndUpdatesTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.release();
        AppContext.init(app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting with Wi-Fi off means a working toggle must leave it on.
        wifi.setWifiEnabled(false);

        Robolectric.buildService(NotificationIntentService.class,
                new Intent(NetworkStateManager.ACTION_WIFI, null, app, NotificationIntentService.class))
                .create().startCommand(0, 1);

        assertTrue(wifi.isWifiEnabled());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflating the RemoteViews gives real views, in which the Wi-Fi label can be found by id.
        View toggles = shadowOf(notifications).getNotification(NetworkStateManager.NOTIFICATION_ID).contentView.apply(app, null);
        assertEquals(app.getString(R.string.toggle_wifi_on),
                ((TextView) toggles.findViewById(R.id.notification_toggle_wifi)).getText().toString());
    }
}
