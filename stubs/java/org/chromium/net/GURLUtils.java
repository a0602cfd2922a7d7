/*
 * Stand-in for the network library's URL helper, whose own class is native: a(url) gives the
 * URL's origin (scheme, host and port), b(url) its scheme; "" for a URL that can't be parsed.
 */
package org.chromium.net;

import android.net.Uri;

public final class GURLUtils {

    private GURLUtils() {
    }

    public static String a(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
    }

    public static String b(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null ? "" : scheme;
    }
}
