/*
 * Checks FacebookSharePage's share counting. The loaded share URL should end with "%3d" followed
 * by the app's package name. A redirect to the login page is left to the WebView and not counted.
 * A move to the home page is taken over by the page's client, which counts it once and shows a
 * success toast.
 */
package com.ucweb.master.share.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookSharePageTest {

    @Test
    public void shareCountsOnlyOnceTheSharerMovesOnToItsHomePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookSharePage page = new FacebookSharePage(activity);
        int[] shared = {0};
        // The listener increments a one-element array, because a lambda can only capture
        // effectively final locals.
        page.setSharedListener(() -> shared[0]++);
        page.loadShareUrl();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("%3d" + activity.getPackageName()));

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A false return lets the WebView load the login page itself, while true below means the
        // client handled the home page.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://m.facebook.com/login.php"));
        assertEquals(0, shared[0]);
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://m.facebook.com/home.php?s=1"));
        assertEquals(1, shared[0]);
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
    }
}
