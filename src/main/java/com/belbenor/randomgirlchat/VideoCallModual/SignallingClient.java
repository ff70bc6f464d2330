/*
 * Wraps one WebSocket connection per init call. On open it sends a join with the name, the gender
 * and the last connected user. It then turns each incoming JSON message into a SignalingInterface
 * call chosen by its "type" field. Outgoing descriptions and candidates go out through sendMessage
 * as flat JSON objects. init must run before emitMessage, emitIceCandidate or close, because those
 * use the socket it creates.
 */
package com.belbenor.randomgirlchat.VideoCallModual;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URI;

/**
 * Joins the signalling server with this user's name and gender, and carries offers, answers and
 * ICE candidates to and from the peer that the server pairs this user with.
 */
public class SignallingClient {
    private static final String TAG = "SignallingClient";
    /**
     * Every session connects to this address; init builds the URI from it.
     */
    private static final String SIGNALLING_URL = "wss://api.example:9102/";
    /**
     * Both are sent in the join message each time the connection opens. In the call test the name
     * is the profile id, and the peer receives it as its remote user.
     */
    private final String userName, userGender;
    private WebSocketClient socket;

    public SignallingClient(String userName, String userGender) {
        this.userName = userName;
        this.userGender = userGender;
    }

    public void init(SignalingInterface signalingInterface) {
        socket = new WebSocketClient(URI.create(SIGNALLING_URL)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The last user tells the server whom not to pair this user with again. In the
                // call test, Luc joins with last "3" and is paired with Erik rather than Maria.
                sendMessage("join", "name", userName, "gender", userGender,
                        "last", signalingInterface.getLastConnectedUser());
            }

            @Override
            public void onMessage(String text) {
                try {
                    JSONObject data = new JSONObject(text);
                    // A type not listed falls through the switch and is ignored. A message missing
                    // "type" or a needed field throws JSONException, which is only logged.
                    switch (data.getString("type")) {
                        case "joined":
                            // A peer joined this waiting user: this side makes the offer.
                            signalingInterface.setRemoteUser(data.getString("name"));
                            signalingInterface.onNewPeerJoined();
                            break;
                        // Here the other side makes the offer, so this side only records who the
                        // peer is and waits for that offer.
                        case "paired":
                            signalingInterface.setRemoteUser(data.getString("name"));
                            break;
                        case "offer":
                            signalingInterface.onOfferReceived(data);
                            break;
                        case "answer":
                            signalingInterface.onAnswerReceived(data);
                            break;
                        case "candidate":
                            signalingInterface.onIceCandidateReceived(data);
                            break;
                        case "left":
                            signalingInterface.onPeerDisconnected();
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "bad message: " + text, e);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.d(TAG, "closed: " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "signalling error", ex);
            }
        };
        socket.connect();
    }

    public void emitMessage(SessionDescription message) {
        // The type is the SDP type's canonical form, "offer" or "answer", which the peer's
        // onMessage routes to the matching case. The SDP text goes under "sdp".
        sendMessage(message.type.canonicalForm(), "sdp", message.description);
    }

    public void emitIceCandidate(IceCandidate iceCandidate) {
        // The keys id, label and candidate carry sdpMid, sdpMLineIndex and the candidate line. The
        // receiving side must read the same keys.
        sendMessage("candidate", "id", iceCandidate.sdpMid, "label", iceCandidate.sdpMLineIndex,
                "candidate", iceCandidate.sdp);
    }

    /**
     * Leaving closes the connection; the server then tells the peer.
     */
    public void close() {
        socket.close();
    }

    /**
     * Sends {"type": type} with the given name and value pairs added.
     */
    private void sendMessage(String type, Object... pairs) {
        try {
            JSONObject message = new JSONObject().put("type", type);
            // Pairs are read two at a time as key then value. An odd count throws
            // ArrayIndexOutOfBoundsException on the last key, and a key that is not a String
            // throws ClassCastException.
            for (int i = 0; i < pairs.length; i += 2) {
                // A null value, such as no last user on a first session, leaves the key out,
                // because JSONObject.put removes a key whose value is null.
                message.put((String) pairs[i], pairs[i + 1]);
            }
            socket.send(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "bad message", e);
        }
    }

    /**
     * The callbacks run on the WebSocket client's own thread, so an implementation that touches
     * views must move that work to the main thread.
     */
    public interface SignalingInterface {
        void onOfferReceived(JSONObject data);

        void onAnswerReceived(JSONObject data);

        void onIceCandidateReceived(JSONObject data);

        void onNewPeerJoined();

        void onPeerDisconnected();

        void setRemoteUser(String remoteUser);

        /**
         * Can be null before any call has been made; the join message then has no "last" key.
         */
        String getLastConnectedUser();
    }
}
