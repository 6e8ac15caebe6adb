import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's servers (the OTP and PIN services, the school's API and its files):
 * one process answering https on port 443 and http on port 80 of this machine, for the host names
 * that stubs/hosts maps here. Every reply is computed from the seed data file and the request;
 * POSTs change the data, which lives in memory until GET /stub/reset reloads the seed; GET
 * /stub/data?table= shows one table of it, and a POST there replaces it with the body's rows. A
 * route may name a folder ("/Uploads/ProfilePic/") to answer for the files in it.
 *
 * Run: java -cp target/stub-server Backend stubs/server/seed.json stubs/server.p12
 */
public class Backend {

    /** Answers one call: a Map or List is sent as JSON, a String as it is. */
    interface Handler {
        Object handle(Request request) throws Exception;
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final String body;

        Request(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty())
                        continue;
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        /** A query value, "" when it is missing. */
        String q(String key) {
            String value = query.get(key);
            return value == null ? "" : value;
        }

        /** The JSON body of a POST. */
        @SuppressWarnings("unchecked")
        Map<String, Object> json() {
            return (Map<String, Object>) Json.parse(body);
        }

        private static String decode(String value) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static String seedFile;
    static Map<String, Object> data;

    static void get(String path, Handler handler) {
        routes.put("GET " + path, handler);
    }

    static void post(String path, Handler handler) {
        routes.put("POST " + path, handler);
    }

    static void put(String path, Handler handler) {
        routes.put("PUT " + path, handler);
    }

    static void delete(String path, Handler handler) {
        routes.put("DELETE " + path, handler);
    }

    /** The reply a POST gets when it succeeds: the JSON string "Success" on the first line. */
    static final String SUCCESS = "\"Success\"";

    @SuppressWarnings("unchecked")
    static synchronized void reset() throws Exception {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
    }

    /** The rows of one table of the data, created empty when missing. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> table(String name) {
        Object rows = data.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            data.put(name, rows);
        }
        return (List<Map<String, Object>>) rows;
    }

    /** The first row of a table whose field equals the value as text, or null. */
    static Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table))
            if (String.valueOf(row.get(field)).equals(String.valueOf(value)))
                return row;
        return null;
    }

    /** All rows of a table whose field equals the value as text. */
    static List<Map<String, Object>> all(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table))
            if (String.valueOf(row.get(field)).equals(String.valueOf(value)))
                rows.add(row);
        return rows;
    }

    /** A map from alternating keys and values. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    public static void main(String[] args) throws Exception {
        seedFile = args[0];
        reset();
        get("/stub/reset", request -> {
            reset();
            return obj("Status", "reset");
        });
        get("/stub/data", request -> table(request.q("table")));
        post("/stub/data", request -> {
            data.put(request.q("table"), Json.parse(request.body));
            return SUCCESS;
        });
        OtpApi.register();
        AccountApi.register();
        GpsApi.register();
        FeeApi.register();
        NoticesApi.register();
        ProfilesApi.register();
        AcademicsApi.register();
        DashboardApi.register();
        TeacherApi.register();

        InetAddress here = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(here, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(here, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1])));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::answer);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("Backend stand-in ready on ports 80 and 443");
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void answer(HttpExchange exchange) {
        int status = 200;
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), body);
            Handler handler = routes.get(request.method + " " + request.path);
            // A route ending in "/" answers for every file in that folder.
            if (handler == null)
                handler = routes.get(request.method + " " + request.path.substring(0, request.path.lastIndexOf('/') + 1));
            Object result;
            if (handler == null) {
                status = 404;
                result = "Not found: " + request.method + " " + request.path;
            } else {
                synchronized (Backend.class) {
                    result = handler.handle(request);
                }
            }
            if (result instanceof byte[])
                reply = (byte[]) result;
            else
                reply = (result instanceof String ? (String) result : Json.write(result)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            reply = ("Error: " + e).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        try {
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
