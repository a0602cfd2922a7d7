/*
 * Sends the store's install-referrer broadcast and expects ChannelStore to return the referrer
 * extra, unchanged, as the saved channel. AppContext is released first. The main looper is idled
 * so the receiver runs before the store is read.
 */
package com.ucweb.master.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.prefs.ChannelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayReceiverTest {

    @Test
    public void theStoreReferrerIsSavedAsTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.release();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=store", InstanceRegistry.getOrCreate(ChannelStore.class).loadChannel());
    }
}
