package in.velrifen.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app calls: its backend (/mvd-service/...), the content service
 * (/content/...) and the places-autocomplete and directions services. It runs on the JDK's
 * HttpServer on loopback and does the real work on what it is sent; its data lies in
 * stubs/server/data/.
 *
 * Tests start it once per JVM on a free port (ensureStarted); the system properties "baseUrl" and
 * "mahaBaseUrl", which the app's Constant reads, then point at it. POST /stub/fail?path=PATH&code=N
 * makes the next request to PATH answer N with a JSON error, as a failing backend does. Alone:
 * java -cp ... in.velrifen.stubserver.StubServer [port]
 */
public final class StubServer {

    /** A route's work; m holds the groups of the route's path pattern. */
    interface Handler {
        void handle(HttpExchange ex, Matcher m) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String CONTENT_PATH = "/content/menu";

    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Map<String, List<String>> SMS_SENT = new ConcurrentHashMap<>();
    private static final Map<String, JsonElement> DATA = new ConcurrentHashMap<>();
    private static final Map<String, Integer> FAIL_NEXT = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Starts the server unless this JVM already runs one; returns the backend's base URL. */
    public static synchronized String ensureStarted() throws IOException {
        String existing = System.getProperty("stub.baseUrl");
        if (existing != null) {
            return existing;
        }
        String url = start(0);
        System.setProperty("stub.baseUrl", url);
        System.setProperty("baseUrl", url);
        System.setProperty("mahaBaseUrl", url + CONTENT_PATH);
        return url;
    }

    /** Starts a server on the given port (0: a free one) and returns its base URL. */
    public static String start(int port) throws IOException {
        synchronized (ROUTES) {
            if (ROUTES.isEmpty()) {
                route("GET", "/stub/sms", (ex, m) -> json(ex, 200, SMS_SENT.getOrDefault(query(ex).get("to"), List.of())));
                route("POST", "/stub/fail", (ex, m) -> {
                    FAIL_NEXT.put(query(ex).get("path"), Integer.valueOf(query(ex).get("code")));
                    text(ex, 200, "the next request to that path fails");
                });
                Accounts.register();
                PoliceStations.register();
                MasterData.register();
                Content.register();
                ContactsAndActs.register();
                Grievances.register();
                Fares.register();
                MockTests.register();
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("[StubServer] listening on " + url + " (content service at " + url + CONTENT_PATH + ")");
        return url;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    static void route(String method, String pathRegex, Handler handler) {
        ROUTES.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Integer fail = FAIL_NEXT.remove(path);
            if (fail != null) {
                json(ex, fail, Map.of("message", "Server error"));
                return;
            }
            for (Route r : ROUTES) {
                Matcher m = r.path.matcher(path);
                if (r.method.equals(ex.getRequestMethod()) && m.matches()) {
                    r.handler.handle(ex, m);
                    return;
                }
            }
            text(ex, 404, "Not found: " + ex.getRequestMethod() + " " + path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            text(ex, 500, "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    // ---- requests

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return m;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String key = i < 0 ? kv : kv.substring(0, i);
            String value = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] bodyBytes(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** The request body as text: UTF-8 when it decodes as such, else ISO-8859-1 (what StringEntity(String) sends). */
    static String body(HttpExchange ex) throws IOException {
        byte[] b = bodyBytes(ex);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(b)).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    static JsonElement jsonBody(HttpExchange ex) throws IOException {
        return JsonParser.parseString(body(ex));
    }

    /** The "lang_id" (or "langId") parameter: "2" is Marathi, anything else English. */
    static boolean marathi(HttpExchange ex) {
        Map<String, String> q = query(ex);
        return "2".equals(q.getOrDefault("lang_id", q.get("langId")));
    }

    // ---- answers

    static void send(HttpExchange ex, int code, String contentType, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
    }

    static void json(HttpExchange ex, int code, Object body) throws IOException {
        String s = body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body);
        send(ex, code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain-text answer (the app takes some non-JSON 200 answers as success). */
    static void text(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The server's SMS gateway: prints the message and keeps it, for GET /stub/sms?to=NUMBER. */
    static void sms(String to, String message) {
        System.out.println("[StubServer] SMS to " + to + ": " + message);
        SMS_SENT.computeIfAbsent(to, k -> java.util.Collections.synchronizedList(new ArrayList<>())).add(message);
    }

    // ---- data

    static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data"));
    }

    /** A JSON file of stubs/server/data, read once. */
    static JsonElement data(String name) {
        return DATA.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(Files.readString(dataDir().resolve(n), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("stub data " + n + " unreadable", e);
            }
        });
    }
}
