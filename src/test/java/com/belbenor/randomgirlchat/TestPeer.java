/*
 * Plays the remote side of a call for tests: it answers the SignallingClient's callbacks with
 * WebRTC offer and answer handling, and it records what it sees in volatile fields that tests
 * poll. When a new peer joins, it creates an offer. When an offer arrives, it sets it as the
 * remote description and creates an answer. Both go through sendDescription, which sets the local
 * description and emits it through the client. ICE candidates found locally are emitted, while
 * received ones are only counted.
 */
package com.belbenor.randomgirlchat;

import com.belbenor.randomgirlchat.VideoCallModual.CustomSdpObserver;
import com.belbenor.randomgirlchat.VideoCallModual.SignallingClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

import java.util.ArrayList;

/**
 * The other user of a call, as a second phone would run it: a SignallingClient and a peer
 * connection with a local stream "200" of one video track "201".
 */
class TestPeer implements SignallingClient.SignalingInterface {
    final SignallingClient client;
    private final PeerConnection peer;
    private final String lastConnectedUser;
    /**
     * These are volatile so that a test thread polling them, for example through
     * TestSupport.until, sees values written by callbacks on another thread.
     */
    volatile boolean joined, left;
    volatile String remoteUser;
    volatile MediaStream remoteStream;
    volatile int candidates;

    TestPeer(String name, String lastConnectedUser) {
        this.lastConnectedUser = lastConnectedUser;
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        MediaStream stream = factory.createLocalMediaStream("200");
        stream.addTrack(factory.createVideoTrack("201", factory.createVideoSource(false)));
        client = new SignallingClient(name, "Female");
        peer = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()),
                new PeerConnection.Observer() {
                    @Override
                    public void onIceCandidate(IceCandidate candidate) {
                        client.emitIceCandidate(candidate);
                    }

                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        remoteStream = mediaStream;
                    }
                });
        // The peer and its stream are set up before client.init(this), so any callback the client
        // makes from then on finds them ready. sendDescription is a field initializer, so it
        // already exists by this point too.
        peer.addStream(stream);
        client.init(this);
    }

    private final CustomSdpObserver sendDescription = new CustomSdpObserver("testPeer") {
        @Override
        public void onCreateSuccess(SessionDescription description) {
            peer.setLocalDescription(new CustomSdpObserver("testPeerLocal"), description);
            client.emitMessage(description);
        }
    };

    @Override
    public void onNewPeerJoined() {
        peer.createOffer(sendDescription, new MediaConstraints());
    }

    @Override
    public void onOfferReceived(JSONObject data) {
        setRemote(SessionDescription.Type.OFFER, data);
        peer.createAnswer(sendDescription, new MediaConstraints());
    }

    @Override
    public void onAnswerReceived(JSONObject data) {
        setRemote(SessionDescription.Type.ANSWER, data);
    }

    private void setRemote(SessionDescription.Type type, JSONObject data) {
        try {
            peer.setRemoteDescription(new CustomSdpObserver("testPeerRemote"), new SessionDescription(type, data.getString("sdp")));
        } catch (JSONException e) {
            // A message without an "sdp" string fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    @Override
    public void onIceCandidateReceived(JSONObject data) {
        candidates++;
    }

    @Override
    public void onPeerDisconnected() {
        left = true;
    }

    @Override
    public void setRemoteUser(String remoteUser) {
        this.remoteUser = remoteUser;
    }

    @Override
    public String getLastConnectedUser() {
        // joined is set as a side effect, so it turns true once the client has asked for this
        // value.
        joined = true;
        return lastConnectedUser;
    }
}
