package com.ucweb.master.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.prefs.UserInfoStore;
import com.ucweb.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServerFetcherTest {

    @Test
    public void dispatchThenUserInfoSavesTheIssuedToken() throws Exception {
        StandInServer server = new StandInServer(60000);
        System.setProperty("routing.example", server.getUrl() + "/query");
        try {
            AppContext.attach(Robolectric.buildActivity(Activity.class).setup().get());
            UiScheduler.attach();
            InstanceRegistry.getOrCreate(ServerFetcher.class).start();

            UserInfoStore store = InstanceRegistry.getOrCreate(UserInfoStore.class);
            for (int i = 0; i < 200 && store.loadUserInfo() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(20);
            }
            assertEquals(1, server.tokens.size());
            assertEquals(server.tokens.get(0), store.loadUserInfo());
            assertTrue(server.userInfos.get(0).contains("\"publish\":\"GP\""));
        } finally {
            System.clearProperty("routing.example");
            server.stop();
        }
    }
}
