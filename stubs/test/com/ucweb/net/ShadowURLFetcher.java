/*
 * Stand-in for URLFetcher's native library, which the tree lacks: a Robolectric shadow of the
 * native methods the app reaches, handing the HTTP work to java.net. The request runs on a thread
 * of its own; its StatusCallback is told on the thread that started it, success being HTTP 200.
 * Applied to every run by src/test/resources/robolectric.properties (shadows=).
 */
package com.ucweb.net;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.net.callback.StatusCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Implements(URLFetcher.class)
public class ShadowURLFetcher {

    private String url;
    private int requestType;
    private StatusCallback callback;
    private String uploadType;
    private byte[] uploadData;
    private volatile String response = "";

    @Implementation
    protected long nativeCreate(String url, int requestType, StatusCallback callback) {
        this.url = url;
        this.requestType = requestType;
        this.callback = callback;
        return 1;
    }

    /** The upload's name is its content type. */
    @Implementation
    protected void nativeSetUploadData(long fetcherPtr, String uploadName, byte[] data) {
        uploadType = uploadName;
        uploadData = data;
    }

    @Implementation
    protected String nativeGetResponseAsString(long fetcherPtr) {
        return response;
    }

    @Implementation
    protected void nativeStart(long fetcherPtr) {
        final Handler caller = new Handler(Looper.myLooper());
        new Thread(() -> {
            int code = 0;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (requestType == 1) {
                    conn.setRequestMethod("POST");
                    if (uploadData != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", uploadType);
                        conn.getOutputStream().write(uploadData);
                    }
                }
                code = conn.getResponseCode();
                response = read(conn.getInputStream());
            } catch (IOException e) {
                // told below as a failure (net error -2, "failed")
            }
            final int responseCode = code;
            final boolean ok = code == HttpURLConnection.HTTP_OK;
            caller.post(() -> callback.onComplete(ok, responseCode, ok ? 0 : -2));
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
