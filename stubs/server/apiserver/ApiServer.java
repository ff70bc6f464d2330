// Stand-in for the app's server (REST API and signalling), for tries and tests.
// Not the real server: data comes from stubs/server/seed.json and lives in memory.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** HTTPS API on 9101 (and media on 443), WSS signalling on 9102; all on the loopback address. */
public class ApiServer {
    static final int API_PORT = 9101;
    static final int MEDIA_PORT = 443;
    static final int SIGNAL_PORT = 9102;
    static final String SEED = "stubs/server/seed.json";
    static final String KEY_STORE = "stubs/server/api.example.p12";
    static final String PASSWORD = "apiexample";

    private static final Map<Integer, JsonObject> profiles = new LinkedHashMap<>();
    private static final List<JsonObject> friends = new ArrayList<>();
    private static final List<JsonObject> calls = new ArrayList<>();
    private static final List<JsonObject> reports = new ArrayList<>();
    private static byte[] png;
    private static boolean started;

    public static void main(String[] args) throws InterruptedException {
        start();
        if (started) {
            new CountDownLatch(1).await(); // keep running until killed
        }
    }

    /**
     * Starts the servers once per JVM. A second call from the same class loader returns at once;
     * a call from another class loader finds port 9101 taken and returns too.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            SSLContext ssl = sslContext();
            loadSeed();
            png = placeholderPng();
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpsServer api;
            try {
                api = HttpsServer.create(new InetSocketAddress(loopback, API_PORT), 0);
            } catch (BindException e) {
                System.out.println("ApiServer: port " + API_PORT + " in use, assuming the server is already running");
                return;
            }
            serve(api, ssl, true);
            String ports = API_PORT + "";
            try {
                serve(HttpsServer.create(new InetSocketAddress(loopback, MEDIA_PORT), 0), ssl, false);
                ports += " and " + MEDIA_PORT;
            } catch (IOException e) {
                System.err.println("ApiServer: warning: cannot listen on port " + MEDIA_PORT + " (" + e.getMessage()
                        + "); https://api.example/media/... will not load");
            }
            new SignalServer(new InetSocketAddress(loopback, SIGNAL_PORT), ssl).start();
            started = true;
            System.out.println("ApiServer: https on " + ports + ", wss on " + SIGNAL_PORT);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("ApiServer could not start", e);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        // The JDK's own provider, even if a test framework has put another one first.
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    private static void loadSeed() throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of(SEED))).getAsJsonObject();
        profiles.clear();
        friends.clear();
        calls.clear();
        reports.clear();
        for (JsonElement p : seed.getAsJsonArray("profiles")) {
            profiles.put(p.getAsJsonObject().get("profileid").getAsInt(), p.getAsJsonObject());
        }
        seed.getAsJsonArray("friends").forEach(f -> friends.add(f.getAsJsonObject()));
        seed.getAsJsonArray("calls").forEach(c -> calls.add(c.getAsJsonObject()));
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE91E63));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void serve(HttpsServer server, SSLContext ssl, boolean api) {
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(exchange, api));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange, boolean api) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/media/")) {
                send(exchange, 200, "image/png", png);
                return;
            }
            JsonObject answer;
            try {
                answer = api && method.equals("POST") ? answer(path, readBody(exchange)) : null;
            } catch (RuntimeException e) { // body is not a JSON object
                send(exchange, 400, "application/json", failure("Bad request: " + e.getMessage()));
                return;
            }
            if (answer == null) {
                send(exchange, 404, "application/json", failure("Not found: " + method + " " + path));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private static byte[] failure(String message) {
        return result(false, message).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject answer(String path, JsonObject body) {
        return switch (path) {
            case "/follower/GetFriends" ->
                    othersIn(friends, id(body, "profileid"), "sprofileid", "rprofileid", "status", "friendstatus");
            case "/call/GetAllVideoCallHistory" ->
                    othersIn(calls, id(body, "profileid"), "callerid", "receiverid", "calldate", "calldate");
            case "/user/GetProfileDetail" -> profileDetail(id(body, "profileid"));
            case "/follower/SendFriendRequest" -> sendFriendRequest(id(body, "sprofileid"), id(body, "rprofileid"));
            case "/user/SendReport" -> sendReport(body);
            default -> null;
        };
    }

    /** The id as an int, whether sent as a number or as a string; null when missing or not a number. */
    private static Integer id(JsonObject body, String key) {
        try {
            return body.get(key).getAsInt();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * For each row that names the profile under either key, the other profile with the row's field
     * added under the name given.
     */
    private static synchronized JsonObject othersIn(List<JsonObject> rows, Integer id, String oneKey,
                                                    String otherKey, String field, String name) {
        if (id == null) {
            return result(false, "profileid is required");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            int one = row.get(oneKey).getAsInt();
            int other = row.get(otherKey).getAsInt();
            if (one == id || other == id) {
                JsonObject profile = profile(one == id ? other : one);
                profile.add(name, row.get(field));
                data.add(profile);
            }
        }
        return withData(data);
    }

    private static synchronized JsonObject profileDetail(Integer id) {
        if (id == null || !profiles.containsKey(id)) {
            return result(false, "No profile with id " + id);
        }
        return withData(profile(id));
    }

    private static synchronized JsonObject sendFriendRequest(Integer sender, Integer receiver) {
        if (sender == null || receiver == null) {
            return result(false, "sprofileid and rprofileid are required");
        }
        for (JsonObject row : friends) {
            int s = row.get("sprofileid").getAsInt();
            int r = row.get("rprofileid").getAsInt();
            if ((s == sender && r == receiver) || (s == receiver && r == sender)) {
                return result(false, "Friend request already exists between " + sender + " and " + receiver
                        + " (status " + row.get("status") + ")");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("sprofileid", sender);
        row.addProperty("rprofileid", receiver);
        row.addProperty("status", 0);
        friends.add(row);
        return result(true, "Friend request sent");
    }

    private static synchronized JsonObject sendReport(JsonObject report) {
        reports.add(report.deepCopy());
        return result(true, "Reported profile " + id(report, "towhomreporter") + " for " + report.get("reason").getAsString());
    }

    /** Called by the signalling server when two users are paired: a call of both profiles. */
    static synchronized void recordCall(String caller, String receiver) {
        JsonObject call = new JsonObject();
        try {
            call.addProperty("callerid", Integer.parseInt(caller));
            call.addProperty("receiverid", Integer.parseInt(receiver));
        } catch (NumberFormatException e) {
            System.err.println("ApiServer: call not recorded, names are not profile ids: " + caller + ", " + receiver);
            return;
        }
        call.addProperty("calldate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        calls.add(call);
    }

    /** A copy of the profile's fields, or just its id when the seed does not know it. */
    private static JsonObject profile(int id) {
        JsonObject known = profiles.get(id);
        if (known != null) {
            return known.deepCopy();
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("profileid", id);
        return unknown;
    }

    private static JsonObject withData(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        return answer;
    }
}
