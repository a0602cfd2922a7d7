/*
 * Stand-in for the app's servers, whose hosts in the code are placeholders: the crash-log upload
 * (crashlog.example, POST /log.php, multipart field "file"), the dispatcher (routing.example,
 * GET /query, answered with this server's own address) and the user-info server (the address the
 * dispatcher names, POST /1/userinfo/peg, answered with a new user token). It listens on 127.0.0.1
 * only, on a free port, and stops by itself when its lifetime is over. Setting the system property
 * named by a placeholder host to this server's URL points the app at it (InfoHelper.getServerUrl).
 */
package com.ucweb.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    /** The "file" part of each crash log upload received. */
    public final List<byte[]> uploads = new CopyOnWriteArrayList<>();
    /** The user info posted, as JSON, and the token issued for each. */
    public final List<String> userInfos = new CopyOnWriteArrayList<>();
    public final List<String> tokens = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final Thread lifetime;

    public StandInServer(final long lifetimeMillis) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log.php", this::upload);
        server.createContext("/query", exchange -> reply(exchange, 200, "{\"a\":1,\"b\":\"" + getUrl() + "\"}"));
        server.createContext("/1/userinfo/peg", this::userInfo);
        server.start();
        lifetime = new Thread(() -> {
            try {
                Thread.sleep(lifetimeMillis);
            } catch (InterruptedException e) {
                // stopped early
            }
            server.stop(0);
        });
        lifetime.setDaemon(true);
        lifetime.start();
    }

    /** http://127.0.0.1:port */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() throws InterruptedException {
        lifetime.interrupt();
        lifetime.join();
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + (type == null ? "" : type.substring(type.indexOf("boundary=") + 9));
        int part = text.indexOf(boundary + "\r\nContent-Disposition: form-data; name=\"file\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary + "--", start);
        if (part < 0 || end < 0) {
            reply(exchange, 400, "no file");
            return;
        }
        uploads.add(Arrays.copyOfRange(body, start, end));
        reply(exchange, 200, "ok");
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        String info = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!info.startsWith("{")) {
            reply(exchange, 200, "{\"error\":1,\"msg\":\"no user info\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        userInfos.add(info);
        tokens.add(token);
        reply(exchange, 200, "{\"data\":{\"user_token\":\"" + token + "\"},\"error\":0,\"msg\":\"ok\"}");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
