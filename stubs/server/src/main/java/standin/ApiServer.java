// Part of the stand-in for the app's HTTPS server: the server itself and its routing.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The HTTPS server the app calls, a small working replacement: it keeps what it is sent (in
 * Store) and answers from it. The code names one backend under several hosts and path prefixes
 * (/app/api, /api, /hvac/api, /service/api); a route is matched on the path after the prefix.
 */
public class ApiServer {

    /** One request: its method, path after the prefix, parameters (query and form or JSON body), caller's address. */
    public static class Request {
        public String method;
        public String address;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public String token;
        public byte[] body;
    }

    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A route for the account that the request's token names. */
    public interface AccountRoute {
        Object handle(Request request, Store.Account account) throws Exception;
    }

    private static final String[] PREFIXES = {"/app/api", "/hvac/api", "/service/api", "/api"};
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    final Store store;

    public ApiServer(Store store) {
        this.store = store;
        new AccountRoutes(this).register();
        new DeviceRoutes(this).register();
        new FileRoutes(this).register();
        new FeedbackRoutes(this).register();
        new ShareRoutes(this).register();
        new GroupRoutes(this).register();
        new ProfileRoutes(this).register();
    }

    /** Registers a route for "METHOD /path", where a path part "*" matches any one part. */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    /** Registers a route for a logged-in account; a token that names none gets failure code noAccount. */
    public void route(String key, int noAccount, AccountRoute route) {
        route(key, r -> {
            Store.Account account = store.byToken(r.token);
            return account == null ? fail(noAccount) : route.handle(r, account);
        });
    }

    public void start(File keyStore, int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static SSLContext sslContext(File keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) {
        try {
            Request request = parse(exchange);
            Route route = find(request.method + " " + request.path);
            Object reply = route == null ? null : route.handle(request);
            System.out.println(request.method + " " + exchange.getRequestURI() + " " + request.params
                    + " -> " + (reply == null ? 404 : gson.toJson(reply)));
            byte[] out = reply == null ? new byte[0]
                    : (reply instanceof byte[] ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                exchange.getResponseBody().write(out);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private Route find(String key) {
        Route route = routes.get(key);
        if (route != null) {
            return route;
        }
        String[] parts = key.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] pattern = e.getKey().split("/");
            boolean match = pattern.length == parts.length;
            for (int i = 0; match && i < parts.length; i++) {
                match = pattern[i].equals("*") || pattern[i].equals(parts[i]);
            }
            if (match) {
                return e.getValue();
            }
        }
        return null;
    }

    private Request parse(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String path = exchange.getRequestURI().getPath();
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix + "/")) {
                path = path.substring(prefix.length());
                break;
            }
        }
        request.path = path;
        request.token = exchange.getRequestHeaders().getFirst("token");
        form(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        request.body = body.toByteArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(request.body, StandardCharsets.UTF_8);
        if (type.contains("json") && !text.isEmpty()) {
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            json.entrySet().forEach(e -> request.params.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else if (type.contains("form-urlencoded")) {
            form(text, request.params);
        }
        return request;
    }

    private static void form(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** {success:true} with the given key/value pairs. */
    public static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            reply.put((String) pairs[i], pairs[i + 1]);
        }
        return reply;
    }

    /** {success:false, code}. */
    public static Map<String, Object> fail(int code) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        reply.put("code", code);
        return reply;
    }
}
