// Stand-in for the WebRTC Android library: no media flows, nothing is drawn, no camera opens.
package org.webrtc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exchanges a small SDP-like text instead of real SDP. Each local stream track becomes
 * "m=video\r\n" or "m=audio\r\n" followed by "a=msid:STREAM_ID TRACK_ID\r\n". Callbacks run
 * synchronously on the calling thread and stop once the connection is closed.
 */
public class PeerConnection {
    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public static class IceServer {
        private final String uri;

        private IceServer(String uri) {
            this.uri = uri;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;

            private Builder(String uri) {
                this.uri = uri;
            }

            public IceServer createIceServer() {
                return new IceServer(uri);
            }
        }
    }

    public static class RTCConfiguration {
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        private final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);
    }

    private static final String HOST_CANDIDATE = "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host";

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final Set<String> announcedRemoteStreams = new HashSet<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private volatile boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public synchronized boolean addStream(MediaStream stream) {
        if (closed || stream == null || localStreams.contains(stream)) {
            return false;
        }
        return localStreams.add(stream);
    }

    /**
     * MediaConstraints are ignored here, so settings such as offerToReceiveVideo change nothing in
     * the offer.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            return;
        }
        SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, describeLocalStreams());
        if (sdpObserver != null) {
            sdpObserver.onCreateSuccess(offer);
        }
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            return;
        }
        boolean haveRemoteOffer;
        synchronized (this) {
            haveRemoteOffer = remoteDescription != null && remoteDescription.type == SessionDescription.Type.OFFER;
        }
        if (sdpObserver == null) {
            return;
        }
        if (haveRemoteOffer) {
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describeLocalStreams()));
        } else {
            sdpObserver.onCreateFailure("createAnswer needs a remote offer to be set first");
        }
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            return;
        }
        synchronized (this) {
            localDescription = sdp;
        }
        if (sdpObserver != null) {
            sdpObserver.onSetSuccess();
        }
        if (!closed && observer != null) {
            // The library gathers candidates asynchronously after a local description is set,
            // often several of them; here exactly one fixed loopback host candidate is reported at
            // once, on every call that finds the connection open.
            observer.onIceCandidate(new IceCandidate("0", 0, HOST_CANDIDATE));
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            return;
        }
        List<MediaStream> newStreams = new ArrayList<>();
        synchronized (this) {
            remoteDescription = sdp;
            for (MediaStream stream : parseStreams(sdp == null ? null : sdp.description)) {
                if (announcedRemoteStreams.add(stream.getId())) {
                    newStreams.add(stream);
                }
            }
        }
        // Any text, even null, ends in onSetSuccess here, whereas the library reports SDP it
        // cannot parse through onSetFailure.
        if (sdpObserver != null) {
            sdpObserver.onSetSuccess();
        }
        for (MediaStream stream : newStreams) {
            if (closed || observer == null) {
                return;
            }
            observer.onAddStream(stream);
        }
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (closed) {
            return false;
        }
        // The candidate is kept but never used and no connectivity check follows, unlike the
        // library, which hands it to ICE.
        remoteCandidates.add(candidate);
        return true;
    }

    public void close() {
        closed = true;
    }

    /**
     * Like close, this only sets the flag; the library's dispose also frees the native connection,
     * which this stub never holds.
     */
    public void dispose() {
        closed = true;
    }

    private synchronized String describeLocalStreams() {
        StringBuilder text = new StringBuilder();
        for (MediaStream stream : localStreams) {
            for (VideoTrack track : stream.videoTracks) {
                text.append("m=video\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
            for (AudioTrack track : stream.audioTracks) {
                text.append("m=audio\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
        }
        return text.toString();
    }

    /** One MediaStream per stream id named in an msid line, in order of first mention. */
    private static List<MediaStream> parseStreams(String text) {
        Map<String, MediaStream> streams = new LinkedHashMap<>();
        if (text == null) {
            return new ArrayList<>();
        }
        String kind = "";
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("m=")) {
                kind = line.substring(2).split("\\s+")[0];
            } else if (line.startsWith("a=msid:")) {
                String[] parts = line.substring("a=msid:".length()).trim().split("\\s+");
                if (parts[0].isEmpty()) {
                    continue;
                }
                MediaStream stream = streams.computeIfAbsent(parts[0], MediaStream::new);
                if (parts.length > 1) {
                    if (kind.equals("video")) {
                        stream.addTrack(new VideoTrack(parts[1]));
                    } else if (kind.equals("audio")) {
                        stream.addTrack(new AudioTrack(parts[1]));
                    }
                }
            }
        }
        return new ArrayList<>(streams.values());
    }
}
