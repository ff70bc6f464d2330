// Stand-in for the app's server (REST API and signalling), for tries and tests.
// This part pairs waiting users and relays their WebRTC offers, answers and candidates.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.net.ssl.SSLContext;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

/** WSS signalling: join, paired/joined, offer/answer/candidate relay, leave/left. */
public class SignalServer extends WebSocketServer {
    private static final class User {
        final WebSocket conn;
        final String name;
        final String last;
        User peer;

        User(WebSocket conn, String name, String last) {
            this.conn = conn;
            this.name = name;
            this.last = last;
        }
    }

    /** Users waiting for a partner, in arrival order. */
    private final List<User> waiting = new ArrayList<>();

    SignalServer(InetSocketAddress address, SSLContext ssl) {
        super(address);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        System.out.println("SignalServer: wss on " + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            System.err.println("SignalServer: ignoring message that is not a JSON object: " + text);
            return;
        }
        switch (String.valueOf(text(msg, "type"))) {
            case "join" -> join(conn, text(msg, "name"), text(msg, "last"));
            case "offer", "answer", "candidate" -> {
                User user = conn.getAttachment();
                if (user != null && user.peer != null) {
                    send(user.peer, text);
                }
            }
            case "leave" -> leave(conn);
            default -> System.err.println("SignalServer: ignoring message: " + text);
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        leave(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {
            System.err.println("SignalServer: warning: not running on " + getPort() + " (" + e + ")");
        } else {
            System.err.println("SignalServer: " + e);
        }
    }

    private void join(WebSocket conn, String name, String last) {
        leave(conn); // a second join starts over
        User joiner = new User(conn, name, last);
        conn.setAttachment(joiner);
        for (User w : waiting) {
            if (w.conn != conn && !Objects.equals(w.name, joiner.last) && !Objects.equals(joiner.name, w.last)) {
                waiting.remove(w);
                w.peer = joiner;
                joiner.peer = w;
                send(joiner, message("paired", w.name));
                send(w, message("joined", joiner.name)); // w makes the offer
                ApiServer.recordCall(w.name, joiner.name);
                return;
            }
        }
        waiting.add(joiner);
    }

    private void leave(WebSocket conn) {
        User user = conn.getAttachment();
        if (user == null) {
            return;
        }
        conn.setAttachment(null);
        waiting.remove(user);
        if (user.peer != null) {
            send(user.peer, message("left", null));
            user.peer.peer = null;
            user.peer = null;
        }
    }

    private static String message(String type, String name) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        if (name != null) {
            msg.addProperty("name", name);
        }
        return msg.toString();
    }

    private static void send(User user, String text) {
        if (user.conn.isOpen()) {
            user.conn.send(text);
        }
    }

    private static String text(JsonObject msg, String key) {
        JsonElement value = msg.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
