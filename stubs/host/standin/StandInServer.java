package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the account, platform and billing servers (they can't be reached here). One server
 * on 127.0.0.1, HTTP on 80 and HTTPS on 443; the code's host names reach it through stubs/hosts.
 * Each area registers its paths; answers come from the in-memory {@link Store}.
 */
public final class StandInServer {
    /** Answers one request: the parameters of query and form body; returns the body to send. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    /** One request as a route sees it. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public int status = 200;
        public String contentType = "application/json;charset=UTF-8";
        public byte[] rawReply;

        Request(String host, String path, Map<String, String> params, byte[] body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private static StandInServer instance;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final List<String> cleartext = new CopyOnWriteArrayList<>();
    public final Store store = new Store();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the server once for this JVM, with every area's routes. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            instance = new StandInServer();
            instance.start();
        }
        return instance;
    }

    /** The paths asked for over plain HTTP so far, oldest first. */
    public static List<String> cleartextPaths() {
        return new ArrayList<>(cleartext);
    }

    /** path: the request path, matched exactly, or by its end where it starts with "*". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void start() {
        Routes.registerAll(this);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", ex -> {
                cleartext.add(ex.getRequestURI().getPath());
                handle(ex);
            });
            http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            http.start();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::handle);
            https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private Route find(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (e.getKey().startsWith("*") && path.endsWith(e.getKey().substring(1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        Request request = new Request(host == null ? "" : host.replaceFirst(":\\d+$", ""), path, params, body);
        Route route = find(path);
        byte[] reply;
        try {
            if (route == null) {
                request.status = 404;
                reply = ("{\"code\":404,\"msg\":\"no such path " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                String text = route.answer(request);
                reply = request.rawReply != null ? request.rawReply
                        : (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            request.status = 500;
            reply = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", request.contentType);
        for (Map.Entry<String, String> h : request.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(request.status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
