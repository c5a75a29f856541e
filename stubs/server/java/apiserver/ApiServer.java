// Stand-in for the app's backend server (test side, not part of the app): an in-memory HTTP API on
// 127.0.0.1 that answers the app's POSTs under /v2 with the {status, message, total, data} envelope.
// This file holds the HTTP side: request parsing (form, multipart, query), GET resources, start/stop.
package apiserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private final Store store = new Store();
    private HttpServer server;
    private ExecutorService pool;

    public ApiServer() {
        setVersion(Integer.getInteger("server.version", 1), Integer.getInteger("server.min_version", 0));
    }

    public ApiServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/v2";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last captcha made for this mobile (null if none), as the SMS gateway would have sent it. */
    public String captchaFor(String mobile) {
        return store.captchaFor(mobile);
    }

    /** The push token the user with this mobile last uploaded (null if none). */
    public String tokenFor(String mobile) {
        return store.tokenFor(mobile);
    }

    /** The device id (uuid) the user with this mobile sent at the last login (null if none). */
    public String uuidFor(String mobile) {
        return store.uuidFor(mobile);
    }

    public void setVersion(int latestVersionCode, int minVersionCode) {
        store.setVersion(latestVersionCode, minVersionCode);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/v2";
            if (!path.startsWith("/v2/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            path = path.substring(3);
            if ("GET".equals(ex.getRequestMethod())) {
                Object[] res = store.resource(path, base);
                if (res != null) {
                    send(ex, res[1] == null ? 404 : 200, (String) res[0], res[1] == null ? new byte[0] : (byte[]) res[1]);
                    return;
                }
            }
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) {
                file = multipart(body, type, params);
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            JsonObject reply = store.call(path, params, file, base);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static void form(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) out.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Puts the text parts into out and returns the bytes of the (last) file part, or null. */
    private static byte[] multipart(byte[] body, String type, Map<String, String> out) {
        String delim = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (int pos = all.indexOf(delim), next; pos >= 0; pos = next) {
            next = all.indexOf(delim, pos + delim.length());
            int headEnd = all.indexOf("\r\n\r\n", pos);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = all.substring(pos, headEnd);
            byte[] content = all.substring(headEnd + 4, Math.max(headEnd + 4, next - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = NAME.matcher(head);
            if (head.contains("filename=")) {
                file = content;
            } else if (m.find()) {
                out.put(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }
}
