// Stand-in for the WebRTC Android library: no media flows, nothing is drawn, no camera opens.
package org.webrtc;

public class Camera1Enumerator {
    private static final String FRONT_CAMERA = "Camera 1, Facing front";

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return new String[] {FRONT_CAMERA};
    }

    public boolean isFrontFacing(String deviceName) {
        return FRONT_CAMERA.equals(deviceName);
    }

    /** Returns a capturer that does nothing, or null for an unknown device name. */
    public VideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        if (!FRONT_CAMERA.equals(deviceName)) {
            return null;
        }
        return new VideoCapturer() {
            @Override
            public void initialize(SurfaceTextureHelper surfaceTextureHelper,
                    android.content.Context applicationContext, CapturerObserver capturerObserver) {
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };
    }
}
