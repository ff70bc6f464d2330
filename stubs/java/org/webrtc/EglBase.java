// Stand-in for the WebRTC Android library: no media flows, nothing is drawn, no camera opens.
package org.webrtc;

public final class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
