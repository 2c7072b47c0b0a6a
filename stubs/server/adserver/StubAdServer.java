// Stand-in for the ad server: answers the library's posts on this machine (a sender id for
// /v2/gcm/sender, "{}" for the rest and for any GET) and keeps what it was sent.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records every request in arrival order, with repeated slashes in its path collapsed and its
 * query and form bodies decoded, then wakes any thread blocked in await; each reply is a 200 with
 * a JSON body. start keeps one server per port in a static map, so a second start on that port
 * reuses the running server and only replaces the sender id, and stop frees the port for a new
 * one.
 */
public class StubAdServer {

    private static final Map<Integer, StubAdServer> running = new HashMap<Integer, StubAdServer>();

    private final int port;
    private final HttpServer server;
    private volatile String senderId;
    private final List<Received> received = new ArrayList<Received>();

    /**
     * Starts a server on localhost:port, or returns the one already running there with its sender
     * id changed.
     */
    public static synchronized StubAdServer start(final int port, final String senderId) {
        StubAdServer existing = running.get(port);
        if (existing != null) {
            existing.senderId = senderId;
            return existing;
        }
        try {
            StubAdServer started = new StubAdServer(port, senderId);
            running.put(port, started);
            return started;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubAdServer(final int port, final String senderId) throws IOException {
        this.port = port;
        this.senderId = senderId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleExchange(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        synchronized (StubAdServer.class) {
            if (running.get(port) == this) {
                running.remove(port);
            }
        }
        server.stop(0);
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    public void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    /**
     * The first request received with this path, waiting up to timeoutMillis for it; null if none
     * came (or if the waiting thread is interrupted).
     */
    public Received await(final String path, final long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (Received request : received) {
                    if (request.path.equals(path)) {
                        return request;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    received.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    private void handleExchange(final HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // Read from the request line as sent: "//v2/..." parsed as a URI would take "v2" for a host.
        String target = exchange.getRequestURI().toString();
        int queryStart = target.indexOf('?');
        String path = (queryStart < 0 ? target : target.substring(0, queryStart)).replaceAll("/{2,}", "/");
        Map<String, String> query = parseForm(queryStart < 0 ? null : target.substring(queryStart + 1));
        Map<String, String> form = new LinkedHashMap<String, String>();
        if ("POST".equalsIgnoreCase(method)) {
            form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        synchronized (received) {
            received.add(new Received(method, path, query, form));
            received.notifyAll();
        }

        String body = "{}";
        if ("POST".equalsIgnoreCase(method) && "/v2/gcm/sender".equals(path)) {
            body = "{\"senderId\":\"" + senderId.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    /**
     * Reads "a=1&b=2" with url-decoding; a name without "=" gets "".
     */
    private static Map<String, String> parseForm(final String text) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Received(final String method, final String path, final Map<String, String> query, final Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
        }

        @Override
        public String toString() {
            return method + " " + path + " query=" + query + " form=" + form;
        }
    }
}
