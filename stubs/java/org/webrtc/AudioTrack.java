// Stand-in for the WebRTC Android library: no media flows, nothing is drawn, no camera opens.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) {
        super(id);
    }
}
