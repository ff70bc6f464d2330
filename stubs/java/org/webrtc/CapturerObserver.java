// Stand-in for the WebRTC Android library: no media flows, nothing is drawn, no camera opens.
package org.webrtc;

public interface CapturerObserver {
}
