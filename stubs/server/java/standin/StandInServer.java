/*
 * Stand-in servers for every host the app calls, on HTTPS 127.0.0.1:443 with one certificate that
 * names them all; each request goes to the stand-in of its Host header:
 *   - api.pharmacy.example (BuildConfig.urlApi, also the token refresh): PharmacyServer, the app's own server;
 *   - api.fidelimax.com.br: FidelimaxServer, the loyalty program;
 *   - the PagSeguro hosts and h.online-metrix.net (Braspag fingerprint): PaymentStandIns.
 * The build (pom.xml, generate-test-resources) makes the key pair, a trust store and a hosts file
 * under target/standin/; the tests' JVM settings point the host names at this machine with them.
 * Tests start it with startOnce(); main() runs it alone (from the project's root folder).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** Loopback address to listen on (the hosts file points the hosts there); standin.ip, 127.0.0.1 by default. */
    static final String ADDRESS = System.getProperty("standin.ip", "127.0.0.1");


    /** Set by code among the tests only: the card charges of the app's server are approved. */
    public static volatile boolean chargesApproved = false;

    private static final String PASSWORD = "standin";

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in servers listening on https://" + ADDRESS + ":443");
    }

    private static boolean started;
    private static PharmacyServer pharmacy;

    /**
     * Starts the servers unless they run already. Tests call it on the class as the system class
     * loader has it, so one copy serves the whole JVM (Robolectric loads test code in its own).
     */
    public static synchronized void startOnce() throws Exception {
        if (started) return;
        start();
        started = true;
    }

    /** For tests: the push tokens the app's server holds for the account with this e-mail. */
    public static List<String> pushTokens(String email) {
        return pharmacy.pushTokens(email);
    }

    /** For tests: every access token issued so far expires now (their refresh tokens still work). */
    public static void expireAccessTokens() {
        pharmacy.expireAccessTokens();
    }

    /** For tests: every order the app's server holds, as JSON (field names as in PharmacyServer.Order). */
    public static String ordersJson() {
        return pharmacy.ordersJson();
    }

    /** For tests: a tenant setting answers this value from now on (until reset). */
    public static void setTenantSetting(String key, String value) {
        pharmacy.setTenantSetting(key, value);
    }

    /** For tests: the app's server starts again from its seed (orders unpaid, settings and accounts as seeded). */
    public static synchronized void reset() throws Exception {
        pharmacy = new PharmacyServer(readSeed());
        hosts.put("api.pharmacy.example", pharmacy);
    }

    private static final Map<String, Handler> hosts = new ConcurrentHashMap<>();

    private static JsonObject readSeed() throws IOException {
        try (FileReader reader = new FileReader(System.getProperty("standin.seed", "stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void start() throws Exception {
        String dir = System.getProperty("standin.dir", "target/standin");
        JsonObject seed = readSeed();

        pharmacy = new PharmacyServer(seed);
        hosts.put("api.pharmacy.example", pharmacy);
        hosts.put("api.fidelimax.com.br", new FidelimaxServer(seed.getAsJsonObject("Fidelimax")));
        PaymentStandIns payment = new PaymentStandIns();
        for (String host : new String[]{"ws.pagseguro.uol.com.br", "ws.sandbox.pagseguro.uol.com.br", "pagseguro.uol.com.br",
                "sandbox.pagseguro.uol.com.br", "df.uol.com.br", "h.online-metrix.net"}) {
            hosts.put(host, payment);
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/server.p12")) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> dispatch(hosts, exchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void dispatch(Map<String, Handler> hosts, HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Handler handler = hosts.get(call.host);
            try {
                if (handler != null) handler.handle(call);
                if (!call.replied) call.reply(404, Call.obj("Message", "Not found: " + call.method + " " + call.path));
            } catch (Exception e) {
                e.printStackTrace();
                if (!call.replied) call.reply(500, Call.obj("Message", String.valueOf(e)));
            }
        } finally {
            exchange.close();
        }
    }

    /** One stand-in host. It replies through the call, or leaves it for a 404. */
    interface Handler {
        void handle(Call call) throws Exception;
    }

    /** A request and its reply. */
    static final class Call {
        static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

        final HttpExchange exchange;
        final String host;
        final String method;
        /** The path without its leading "/". */
        final String path;
        final Map<String, List<String>> query;
        final byte[] body;
        boolean replied;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String hostHeader = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            this.host = hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            this.query = parse(exchange.getRequestURI().getRawQuery());
            this.body = exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The query value, or "" when it is absent. */
        String query(String key) {
            return field(query, key);
        }

        /** The form fields of an x-www-form-urlencoded body. */
        Map<String, List<String>> form() {
            return parse(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        void reply(int status, Object json) throws IOException {
            replyText(status, "application/json; charset=utf-8", GSON.toJson(json));
        }

        void replyText(int status, String contentType, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            replied = true;
        }

        /** The first value of the key in query or form fields, or "" when it is absent. */
        static String field(Map<String, List<String>> fields, String key) {
            List<String> values = fields.get(key);
            return values == null ? "" : values.get(0);
        }

        /** The key's value in the object as a string, or "" when it is absent or null. */
        static String str(JsonObject object, String key) {
            JsonElement value = object.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /** A JSON object from key, value pairs, in order. */
        static Map<String, Object> obj(Object... keysAndValues) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return map;
        }

        private static Map<String, List<String>> parse(String encoded) {
            Map<String, List<String>> map = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) return map;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
            return map;
        }
    }
}
