/*
 * Runs ServerFetcher against a local StandInServer. The routing.example system property points the
 * fetcher's query at that server. The main looper is advanced until UserInfoStore holds a token.
 * The first test expects exactly one token issued and saved, and a user-info body containing
 * "publish":"GP". The second test expects retryCount to rise by one against a stopped server, and
 * then a token to be saved once the property points at the live server.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServerFetcherTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(60000);
        AppContext.attach(Robolectric.buildActivity(Activity.class).setup().get());
        UiScheduler.attach();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("routing.example");
        server.stop();
        AppContext.detach();
        AppContext.release();
    }

    private String runUntilTokenSaved() throws InterruptedException {
        UserInfoStore store = InstanceRegistry.getOrCreate(UserInfoStore.class);
        // Each pass advances the main looper by 10 seconds of virtual time. Over 100 passes that
        // is 1000 seconds, enough for a five-minute (300-second) retry to come due.
        for (int i = 0; i < 100 && store.loadUserInfo() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(20);
        }
        return store.loadUserInfo();
    }

    @Test
    public void dispatchThenUserInfoSavesTheIssuedToken() throws Exception {
        System.setProperty("routing.example", server.getUrl() + "/query");
        InstanceRegistry.getOrCreate(ServerFetcher.class).start();

        String saved = runUntilTokenSaved();
        assertEquals(server.tokens.get(0), saved);
        assertEquals(1, server.tokens.size());
        assertTrue(server.userInfos.get(0).contains("\"publish\":\"GP\""));
    }

    @Test
    public void anUnreachableDispatcherIsAskedAgainFiveMinutesLater() throws Exception {
        StandInServer gone = new StandInServer(60000);
        System.setProperty("routing.example", gone.getUrl() + "/query");
        // Stopping the server after reading its URL leaves an address that refuses connections.
        gone.stop();
        ServerFetcher fetcher = InstanceRegistry.getOrCreate(ServerFetcher.class);
        int retries = fetcher.retryCount;
        fetcher.start();
        // Polls until the failed attempt has been counted, for up to 100 passes of 20 ms.
        for (int i = 0; i < 100 && fetcher.retryCount == retries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(retries + 1, fetcher.retryCount);
        assertEquals(0, server.tokens.size());

        // Repoints the property before the delayed retry fires, so that attempt reaches the live
        // server.
        System.setProperty("routing.example", server.getUrl() + "/query");
        String saved = runUntilTokenSaved();
        assertEquals(server.tokens.get(0), saved);
    }
}
