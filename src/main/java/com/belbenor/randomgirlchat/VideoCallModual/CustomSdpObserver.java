/*
 * Implements every SdpObserver callback with only a log line, tagged "CustomSdpObserver" plus the
 * caller's tag. Failures to create or set a description are logged and go no further, so a
 * subclass must override the ones it needs to act on.
 */
package com.belbenor.randomgirlchat.VideoCallModual;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Logs each SDP callback under its tag; FragmentCalling overrides the ones it acts on.
 */
public class CustomSdpObserver implements SdpObserver {
    private final String tag;

    public CustomSdpObserver(String logTag) {
        tag = "CustomSdpObserver " + logTag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "onCreateSuccess: " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.d(tag, "onCreateFailure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.d(tag, "onSetFailure: " + error);
    }
}
