/*
 * Builds every WebRTC resource once in onCreate, in a fixed order and before the fragment is
 * added. The order is: the EGL base, factory initialisation, the factory, the audio source, the
 * front camera capturer feeding the video source, then one STUN server. The fragment reaches these
 * only through the CallingFragmentListener getters, so they must exist before it asks.
 * setRemoteUserName writes both the field that this activity keeps across sessions and
 * FragmentCalling's static remoteUserId.
 */
package com.belbenor.randomgirlchat.VideoCallModual;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belbenor.randomgirlchat.Helper.Preference;
import com.belbenor.randomgirlchat.R;

import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts FragmentCalling: makes the peer connection factory, the EGL base, the front camera's video
 * source, the audio source and the ICE servers that the fragment asks for, and remembers the remote
 * user so that the next session is not paired back with it.
 * The starting Intent may carry the user's gender under FragmentCalling.USER_GENDER.
 */
public class VideoCallActivity extends AppCompatActivity implements FragmentCalling.CallingFragmentListener {
    private PeerConnectionFactory peerConnectionFactory;
    private EglBase rootEglBase;
    private AudioSource audioSource;
    private VideoSource videoSource;
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * Outlives each FragmentCalling session within this activity, so getLastRemoteUser can hand it
     * to the next session. It stays null until the first pairing.
     */
    private String lastRemoteUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);

        rootEglBase = EglBase.create();
        // initialize must run before the factory is built. The EGL base comes first because the
        // capturer's texture helper needs its context.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                .createInitializationOptions());
        peerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
        VideoCapturer videoCapturer = createFrontCapturer();
        // The source must exist before the capturer is initialised, because captured frames are
        // delivered to its capturer observer.
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
        // The texture helper runs on a thread named "CaptureThread" and shares the EGL context
        // created above.
        videoCapturer.initialize(SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext()),
                this, videoSource.getCapturerObserver());
        // Asks the camera for 1024 by 720 at 30 frames a second.
        videoCapturer.startCapture(1024, 720, 30);
        // A single STUN server, read from resources; no other ICE server is added.
        iceServers.add(PeerConnection.IceServer.builder(getString(R.string.stun_server)).createIceServer());

        FragmentCalling fragment = new FragmentCalling();
        Bundle arguments = new Bundle();
        arguments.putBoolean(FragmentCalling.IS_FIRST_PAGE, true);
        // The other side knows this user by its profile id, and fetches that profile.
        arguments.putString(FragmentCalling.USER_NAME, String.valueOf(Preference.getInt(this, "ProfileId")));
        // When the extra is absent, null is put and passed on to the fragment.
        arguments.putString(FragmentCalling.USER_GENDER, getIntent().getStringExtra(FragmentCalling.USER_GENDER));
        fragment.setArguments(arguments);
        fragment.setListener(this);
        // commit runs the transaction asynchronously, after onCreate returns; replace leaves only
        // this fragment in call_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.call_container, fragment).commit();
    }

    private VideoCapturer createFrontCapturer() {
        // The false argument turns off capture to texture, so the Camera1 capturer delivers frames
        // as byte buffers.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        // Takes the first front-facing camera in the enumerator's order; with none, the loop ends
        // and null is returned.
        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                return enumerator.createCapturer(deviceName, null);
            }
        }
        return null;
    }

    @Override
    public AudioSource getAudioSource() {
        return audioSource;
    }

    @Override
    public VideoSource getVideoSource() {
        return videoSource;
    }

    @Override
    public PeerConnectionFactory getConnectionFactory() {
        return peerConnectionFactory;
    }

    @Override
    public EglBase getEGLBase() {
        return rootEglBase;
    }

    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }

    @Override
    public void setRemoteUserName(String userName) {
        lastRemoteUser = userName;
        // Also written to FragmentCalling's static field, which the call test reads as the remote
        // profile's id.
        FragmentCalling.remoteUserId = userName;
    }

    @Override
    public String getLastRemoteUser() {
        return lastRemoteUser;
    }
}
