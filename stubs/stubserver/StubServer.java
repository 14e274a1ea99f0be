// Stand-in for the app's own server (http://203.0.113.10): a small HTTP server in plain Java.
//   GET /retention/<package>.php?code=...  records the request (codes 1001 device info, 1002 daily
//                                          report, 1003 event) with its query values, answers "ok"
//   GET /privacy_<package>.html             a plain privacy page
//   GET /config/<package>.json              the config document: the app's shipped defaults
//                                          (src/main/res/raw/default_config.json) unless a file on
//                                          the command line or a test's setConfig gives another
// Run: java -cp target/classes stubserver.StubServer 8080 [config.json]
// and point the app at it with -Dbooster.server=http://127.0.0.1:8080.
// Tests: StubServer.start(0), then System.setProperty("booster.server", server.baseUrl()).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The shipped defaults document, read from the working directory when it is there. */
    static final Path DEFAULT_CONFIG = Paths.get("src/main/res/raw/default_config.json");

    /** One recorded retention request. */
    public static final class Request {
        public final String packageName;
        public final String code;
        public final Map<String, String> query;

        Request(String packageName, Map<String, String> query) {
            this.packageName = packageName;
            this.code = query.get("code");
            this.query = Collections.unmodifiableMap(query);
        }

        @Override
        public String toString() {
            return "retention " + packageName + " code=" + code + " " + query;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private volatile String config;

    private StubServer(int port) throws IOException {
        config = Files.exists(DEFAULT_CONFIG)
                ? new String(Files.readAllBytes(DEFAULT_CONFIG), StandardCharsets.UTF_8)
                // without the app's document, one that overrides nothing
                : "{}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.this.handle(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        if (args.length > 1) {
            stub.setConfig(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        System.out.println("stub server on " + stub.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the booster.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The config document served from now on. */
    public void setConfig(String json) {
        config = json;
    }

    /** The retention requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The retention requests received so far with this code. */
    public List<Request> requests(String code) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : requests()) {
            if (code.equals(request.code)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "GET only");
        } else if (path.startsWith("/retention/") && path.endsWith(".php")) {
            Request request = new Request(path.substring("/retention/".length(), path.length() - ".php".length()),
                    parseQuery(exchange.getRequestURI().getRawQuery()));
            requests.add(request);
            System.out.println(request);
            send(exchange, 200, "text/plain", "ok");
        } else if (path.startsWith("/privacy_") && path.endsWith(".html")) {
            String packageName = path.substring("/privacy_".length(), path.length() - ".html".length());
            send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>Privacy Policy</title></head>"
                    + "<body><h1>Privacy Policy</h1><p>The privacy policy of " + packageName
                    + ", served by the stub server.</p></body></html>");
        } else if (path.startsWith("/config/") && path.endsWith(".json")) {
            send(exchange, 200, "application/json", config);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
