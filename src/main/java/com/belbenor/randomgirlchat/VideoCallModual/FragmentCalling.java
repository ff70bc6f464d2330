/*
 * Runs one side of a WebRTC video chat inside a fragment. The host supplies the peer connection
 * factory, EGL context, media sources and ICE servers through CallingFragmentListener.
 * onViewCreated wires the views and buttons and, when the arguments mark the first page, calls
 * startSession, which builds the local stream, opens a SignallingClient with this fragment as its
 * callback and creates the peer connection. Signalling callbacks then drive the offer, answer and
 * ICE exchange, and a remote stream swaps the pre-call view for remote video and fetches the
 * peer's profile. Report and friend-request buttons post JSON over HTTP through one shared client,
 * and the end-call button tries an interstitial ad before hanging up and returning to Main.
 */
package com.belbenor.randomgirlchat.VideoCallModual;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belbenor.randomgirlchat.Activity.Main;
import com.belbenor.randomgirlchat.Activity.Splash;
import com.belbenor.randomgirlchat.GoogleResponse.ProfileResponse;
import com.belbenor.randomgirlchat.GoogleResponse.SendReportResponse;
import com.belbenor.randomgirlchat.GoogleResponse.SendRequestResponse;
import com.belbenor.randomgirlchat.Helper.CommonClass;
import com.belbenor.randomgirlchat.Helper.Preference;
import com.belbenor.randomgirlchat.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Receives signalling events through SignallingClient.SignalingInterface and turns them into calls
 * on the single local PeerConnection.
 */
public class FragmentCalling extends Fragment implements SignallingClient.SignalingInterface {
  public static final String IS_FIRST_PAGE = "isFirst";
  public static final String USER_NAME = "userName";
  public static final String USER_GENDER = "userGnder";
  private final String TAG = "CallingFragment";
  /**
   * Created in startSession and set back to null by hangup, so between a hangup and the next
   * startSession no signalling object exists.
   */
  private SignallingClient signallingClient = null;
  private PeerConnectionFactory peerConnectionFactory;
  private MediaStream localMediaStream;
  /**
   * Holds one peer connection per session: created by createPeerConnection, and closed, disposed
   * and nulled by hangup.
   */
  private PeerConnection localPeer;
  private List<PeerConnection.IceServer> peerIceServers;
  public RelativeLayout preCallView;
  private SurfaceViewRenderer localVideoView;
  private SurfaceViewRenderer remoteVideoView;
  Dialog dialog;
  ImageView endCallBtn, btnSendRequest, btnReportUser;
  TextView nickName, location;
  CircleImageView profileImage;
  public static InterstitialAd ADMOBInterstitialAd;
  /**
   * Created and loaded by LoadFBIntertistialAds and destroyed in onDestroy; the end-call button
   * shows the interstitial held by Splash, not this instance.
   */
  public com.facebook.ads.InterstitialAd FBinterstitialAd;
  KProgressHUD hud;
  private EglBase rootEglBase;
  /**
   * Created on first use in updateVideoViews and then kept, so the lock that disabled the keyguard
   * is the one that re-enables it.
   */
  private KeyguardManager.KeyguardLock keyguardLock;
  /**
   * Peer profile id used by getDetails, reportUserApi and sendFriendRequest; it is static, so
   * every instance of this fragment shares one value.
   */
  public static String remoteUserId;
  /**
   * Must be set through setListener before onViewCreated runs, since onViewCreated calls it
   * without a null check.
   */
  private CallingFragmentListener fragmentListener;
  private String userName, userGender;
  /**
   * Each HTTP method cancels the requests still pending on the previous client and replaces it, so
   * starting a new profile, report or friend request drops any earlier one still in flight.
   */
  AsyncHttpClient asyncHttpClient;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_calling, container, false);
  }

  /**
   * 0 means no reason picked. 1 to 4 match the four rows of the report dialog. Each new dialog
   * starts it at 0 again.
   */
  int reasonNo = 0;

  @Override
  public void onViewCreated(View anyView, Bundle savedInstanceState) {
    super.onViewCreated(anyView, savedInstanceState);
    localVideoView = anyView.findViewById(R.id.local_gl_surface_view);
    remoteVideoView = anyView.findViewById(R.id.remote_gl_surface_view);
    preCallView = anyView.findViewById(R.id.call_fragment_precall_lay);
    preCallView.setVisibility(View.VISIBLE);
    endCallBtn = anyView.findViewById(R.id.end_call);
    profileImage = anyView.findViewById(R.id.profileImage);
    nickName = anyView.findViewById(R.id.nickName);
    location = anyView.findViewById(R.id.location);
    btnSendRequest = anyView.findViewById(R.id.btnSendRequest);
    btnReportUser = anyView.findViewById(R.id.btnReportUser);

    // Starts loading this fragment's own interstitial as soon as the view exists, before any call
    // is set up.
    LoadFBIntertistialAds();

    // Shows a cancellable spinner, then tries Splash's Facebook interstitial and, if that reports
    // an error, Splash's AdMob interstitial. Each exit path dismisses the spinner, hangs up,
    // finishes the activity and starts Main.
    endCallBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
                // Any exception thrown while checking or showing the ads lands in the catch below,
                // which takes the same direct exit as when no ad is loaded.
                try {
                  if (Splash.FBinterstitialAd.isAdLoaded()) {
                    Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                      @Override
                      public void onInterstitialDisplayed(Ad ad) {

                      }

                      @Override
                      public void onInterstitialDismissed(Ad ad) {
                        if (hud != null) {
                          hud.dismiss();
                        }
                        // hangup runs before finish, while the fragment is still attached, because
                        // updateVideoViews inside it posts to getActivity().
                        hangup();
                        getActivity().finish();
                        Intent i = new Intent(getActivity(), Main.class);
                        startActivity(i);
                      }

                      @Override
                      public void onError(Ad ad, AdError adError) {
                        // Falls back to the AdMob interstitial only when it has already loaded;
                        // its listener then exits when the ad is closed or fails.
                        if (Splash.ADMOBInterstitialAd.isLoaded()) {
                          Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                              super.onAdFailedToLoad(i);
                              if (hud != null) {
                                hud.dismiss();
                              }
                              hangup();
                              getActivity().finish();
                              Intent i2 = new Intent(getActivity(), Main.class);
                              startActivity(i2);
                            }

                            @Override
                            public void onAdLoaded() {
                              super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                              super.onAdClosed();
                              if (hud != null) {
                                hud.dismiss();
                              }
                              hangup();
                              getActivity().finish();
                              Intent i2 = new Intent(getActivity(), Main.class);
                              startActivity(i2);
                            }

                            @Override
                            public void onAdLeftApplication() {
                              super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdImpression() {
                              super.onAdImpression();
                            }

                            @Override
                            public void onAdClicked() {
                              super.onAdClicked();
                            }

                            @Override
                            public void onAdOpened() {
                              super.onAdOpened();
                            }
                          });

                          Splash.ADMOBInterstitialAd.show();
                        }
                      }

                      @Override
                      public void onAdLoaded(Ad ad) {

                      }

                      @Override
                      public void onAdClicked(Ad ad) {

                      }

                      @Override
                      public void onLoggingImpression(Ad ad) {

                      }
                    });

                    Splash.FBinterstitialAd.show();
                  } else {
                    if (hud != null) {
                      hud.dismiss();
                    }
                    hangup();
                    getActivity().finish();
                    Intent i2 = new Intent(getActivity(), Main.class);
                    startActivity(i2);
                  }
                } catch (Exception e) {
                  if (hud != null) {
                    hud.dismiss();
                  }
                  hangup();
                  getActivity().finish();
                  Intent i2 = new Intent(getActivity(), Main.class);
                  startActivity(i2);
                }
      }
    });
    btnSendRequest.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sendFriendRequest();
      }
    });
    // The 15-second hint matches the delay after which updateVideoViews reveals the end-call
    // button.
    Toast.makeText(getContext(),"You have to connect atleast 15 second",Toast.LENGTH_SHORT).show();
    btnReportUser.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Builds a new dialog on every tap, and the field is replaced each time, so reportUserApi
        // dismisses whichever dialog is the latest.
        dialog = new Dialog(getActivity());
        reasonNo = 0;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.report_user);
        ImageView btnCloseButton = dialog.findViewById(R.id.btnClose);
        ImageView btnSubmit = dialog.findViewById(R.id.btnSubmit);
        LinearLayout btnFakeGendor = dialog.findViewById(R.id.reason1);
        LinearLayout btnPornography = dialog.findViewById(R.id.reason2);
        LinearLayout btnCheat = dialog.findViewById(R.id.reason3);
        LinearLayout btnOthers = dialog.findViewById(R.id.reason4);
        ImageView checkFakeGender = dialog.findViewById(R.id.reasonSelect1);
        ImageView checkPornography = dialog.findViewById(R.id.reasonSelect2);
        ImageView checkCheat = dialog.findViewById(R.id.reasonSelect3);
        ImageView checkOther = dialog.findViewById(R.id.reasonSelect4);

        // Each reason row stores its number in reasonNo and shows only its own check mark, so the
        // last row tapped is the one submitted.
        btnFakeGendor.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            reasonNo = 1;
            checkFakeGender.setVisibility(View.VISIBLE);
            checkPornography.setVisibility(View.GONE);
            checkCheat.setVisibility(View.GONE);
            checkOther.setVisibility(View.GONE);
          }
        });
        btnPornography.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            reasonNo = 2;
            checkFakeGender.setVisibility(View.GONE);
            checkPornography.setVisibility(View.VISIBLE);
            checkCheat.setVisibility(View.GONE);
            checkOther.setVisibility(View.GONE);
          }
        });
        btnCheat.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            reasonNo = 3;
            checkFakeGender.setVisibility(View.GONE);
            checkPornography.setVisibility(View.GONE);
            checkCheat.setVisibility(View.VISIBLE);
            checkOther.setVisibility(View.GONE);
          }
        });
        btnOthers.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            reasonNo = 4;
            checkFakeGender.setVisibility(View.GONE);
            checkPornography.setVisibility(View.GONE);
            checkCheat.setVisibility(View.GONE);
            checkOther.setVisibility(View.VISIBLE);
          }
        });
        // Maps reasonNo 1 to 4 to the reason text sent to the server. With 0, no reason is picked,
        // nothing is sent and the dialog stays open. On a request, the dialog is dismissed by
        // reportUserApi's response handler, not here.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if(reasonNo == 1){
                reportUserApi("Fake Gender");

              }else if(reasonNo == 2){
                reportUserApi("Pornography");

              }else if(reasonNo == 3){
                reportUserApi("Cheat");

              }else if(reasonNo == 4){
                reportUserApi("Others");

              }
          }
        });
        btnCloseButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
          }
        });
        dialog.show();
      }
    });
    // If the factory or EGL base is missing, setup stops here: the buttons are already wired, but
    // the renderers are not initialised and no session starts.
    peerConnectionFactory = fragmentListener.getConnectionFactory();
    if (peerConnectionFactory == null) {
      Log.d(TAG, "peerConnectionFactory is null");
      return;
    }
    rootEglBase = fragmentListener.getEGLBase();
    if (rootEglBase == null) {
      Log.d(TAG, "rootEglBase is null");
      return;
    }
    // Must follow the EGL check because both renderers are initialised with rootEglBase's context.
    initVideoViews();
    peerIceServers = fragmentListener.getIceServers();
    // userName and userGender must be read before startSession, because startSession passes them
    // to the new SignallingClient. Without IS_FIRST_PAGE, no session starts here and startSession
    // has to be called later from outside.
    Bundle bundle = this.getArguments();
    if (bundle != null) {
      userName = bundle.getString(USER_NAME);
      userGender = bundle.getString(USER_GENDER);
      if (bundle.getBoolean(IS_FIRST_PAGE)) startSession();
    }
  }

  /**
   * Builds a new interstitial on each call, replacing the field, and starts the load before
   * attaching the listener.
   */
  public void LoadFBIntertistialAds() {
    FBinterstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), getString(R.string.fb_app_Interstitial));
    FBinterstitialAd.loadAd();
    // this listener only logs the ad's load, error, display, click, impression and dismiss events
    FBinterstitialAd.setAdListener(new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
        Log.e(TAG, "Interstitial ad displayed.");
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        Log.e(TAG, "Interstitial ad dismissed.");

      }

      @Override
      public void onError(Ad ad, AdError adError) {
        // Ad error callback
        Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
      }

      @Override
      public void onAdClicked(Ad ad) {
        // Ad clicked callback
        Log.d(TAG, "Interstitial ad clicked!");
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
        Log.d(TAG, "Interstitial ad impression logged!");
      }
    });
  }

  /**
   * Needs the factory and an initialised local renderer from onViewCreated. The signalling client
   * is created before the peer connection because the peer's ICE callback sends candidates through
   * it. The local stream is built first because createPeerConnection ends by adding that stream to
   * the peer.
   */
  public void startSession() {
    VideoTrack localVideoTrack = peerConnectionFactory.createVideoTrack("100", fragmentListener.getVideoSource());
    AudioTrack localAudioTrack = peerConnectionFactory.createAudioTrack("101", fragmentListener.getAudioSource());
    localMediaStream = peerConnectionFactory.createLocalMediaStream("102");
    localMediaStream.addTrack(localVideoTrack);
    localMediaStream.addTrack(localAudioTrack);
    localVideoTrack.addSink(localVideoView);
    signallingClient = new SignallingClient(userName, userGender);
    signallingClient.init(this);
    createPeerConnection();
  }

  public void setListener(CallingFragmentListener listener) {
    fragmentListener = listener;
  }

  /**
   * Both renderers draw with the shared root EGL context. The local view is placed above the
   * remote surface because it becomes a small overlay once remote video shows.
   */
  private void initVideoViews() {
    localVideoView.init(rootEglBase.getEglBaseContext(), null);
    remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
    localVideoView.setMirror(true);
    remoteVideoView.setMirror(true);
    localVideoView.setZOrderMediaOverlay(true);
  }

  /**
   * MAXBUNDLE with mandatory RTCP mux carries all media and control over one transport.
   * GATHER_CONTINUALLY keeps gathering candidates after the first set, and each new one is sent to
   * the peer through onIceCandidate.
   */
  private void createPeerConnection() {
    PeerConnection.RTCConfiguration rtcConfig =
            new PeerConnection.RTCConfiguration(peerIceServers);
    // TCP candidates are only useful when connecting to a server that supports
    // ICE-TCP.
    rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
    rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
    rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
    rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
    // Use ECDSA keys.
    rtcConfig.keyType = PeerConnection.KeyType.ECDSA;

    // Every local ICE candidate goes straight to signalling, and the first remote stream is handed
    // to gotRemoteStream.
    localPeer = peerConnectionFactory.createPeerConnection(rtcConfig, new CustomPeerConnectionObserver("localPeerCreation") {
      @Override
      public void onIceCandidate(IceCandidate iceCandidate) {
        super.onIceCandidate(iceCandidate);
        signallingClient.emitIceCandidate(iceCandidate);
      }

      @Override
      public void onAddStream(MediaStream mediaStream) {
        showToast("Received Remote stream");
        super.onAddStream(mediaStream);
        gotRemoteStream(mediaStream);
      }
    });

    addStreamToLocalPeer();
  }

  private void addStreamToLocalPeer() {
    //adding local media stream
    localPeer.addStream(localMediaStream);
  }

  /**
   * Uses the stream's first video track. The view work runs on the UI thread because WebRTC
   * delivers onAddStream on its own thread.
   */
  private void gotRemoteStream(MediaStream stream) {
    VideoTrack videoTrack = stream.videoTracks.get(0);

    //we have remote video stream. add to the renderer.
    getActivity().runOnUiThread(() -> {
      // The profile fetch happens only when a remote id is known. An exception at any step skips
      // the steps after it, and it is only printed.
      try {
        if (remoteUserId.length() > 0) {
          getDetails();
        }
        remoteVideoView.setVisibility(View.VISIBLE);
        videoTrack.addSink(remoteVideoView);
        updateVideoViews(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Caller side of the handshake, started by onNewPeerJoined. The offer asks to receive both audio
   * and video, and the SDP is set as the local description before it is emitted to the peer.
   */
  private void doCall() {
    MediaConstraints sdpMediaConstraints = new MediaConstraints();

    sdpMediaConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
    sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

    localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
      @Override
      public void onCreateSuccess(SessionDescription sessionDescription) {
        super.onCreateSuccess(sessionDescription);
        localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
        Log.d("onCreateSuccess", "SignallingClient emit ");
        signallingClient.emitMessage(sessionDescription);
      }
    }, sdpMediaConstraints);
  }

  /**
   * Restores the pre-call layout and keyguard, then closes and disposes the peer before closing
   * signalling. Nulling both fields makes later calls skip them, so onPeerDisconnected can safely
   * follow with startSession.
   */
  final void hangup() {
    try {
      updateVideoViews(false);
      if (localPeer != null) {
        localPeer.close();
        localPeer.dispose();
        localPeer = null;
      }
      if (signallingClient != null) {
        signallingClient.close();
        signallingClient = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With remote video, the local preview becomes a bottom-right overlay 100 dp wide, and its
   * height is that width times 1.4222. For example, dpToPx(100) gives 200 px at xdpi 320, which
   * makes the height (int)(200 * 1.4222…) = 284 px, with margins of 100 dp at the bottom and 20 dp
   * at the right. Without remote video, the preview fills the parent again.
   */
  private void updateVideoViews(final boolean remoteVisible) {
    getActivity().runOnUiThread(() -> {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localVideoView.getLayoutParams();
      if (remoteVisible) {
        params.width = dpToPx(100);
        params.height = (int) (params.width * 1.4222222222222223);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = dpToPx(100);
        params.rightMargin = dpToPx(20);
        remoteVideoView.setVisibility(View.VISIBLE);
        preCallView.setVisibility(View.GONE);
        // The keyguard is turned off while a remote peer is visible and turned back on in the
        // branch below, through the same lock.
        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) keyguardLock = km.newKeyguardLock("keyguard");
        keyguardLock.disableKeyguard();

        try {
          // The Handler is built on the UI thread inside runOnUiThread, so the reveal runs there
          // 15 s later. Each call with remote video showing posts another reveal.
          new Handler().postDelayed(new Runnable() {
            public void run() {
              // This method will be executed once the timer is over
              endCallBtn.setVisibility(View.VISIBLE);
            }
          }, 15000);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        remoteVideoView.setVisibility(View.GONE);
        preCallView.setVisibility(View.VISIBLE);

        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) keyguardLock = km.newKeyguardLock("keyguard");
        keyguardLock.reenableKeyguard();
      }
      localVideoView.setLayoutParams(params);
      localVideoView.requestLayout();
    });
  }

  /**
   * Callee side: the remote offer and the answer are handled on the UI thread, and the offer is
   * set as the remote description before doAnswer creates the reply.
   */
  @Override
  public void onOfferReceived(final JSONObject data) {
    showToast("Received Offer");
    getActivity().runOnUiThread(() -> {
      try {
        localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, data.getString("sdp")));
        doAnswer();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * The answer uses empty constraints. As in doCall, it is set locally before being sent through
   * signalling.
   */
  private void doAnswer() {
    localPeer.createAnswer(new CustomSdpObserver("localCreateAns") {
      @Override
      public void onCreateSuccess(SessionDescription sessionDescription) {
        super.onCreateSuccess(sessionDescription);
        localPeer.setLocalDescription(new CustomSdpObserver("localSetLocal"), sessionDescription);
        signallingClient.emitMessage(sessionDescription);
      }
    }, new MediaConstraints());
  }

  /**
   * The type field is lowercased because fromCanonicalForm matches lowercase names; for example,
   * "ANSWER" becomes "answer" and maps to Type.ANSWER.
   */
  @Override
  public void onAnswerReceived(JSONObject data) {
    showToast("Received Answer");
    try {
      localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase()), data.getString("sdp")));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps the message keys to the IceCandidate constructor: "id" becomes sdpMid, "label" becomes
   * the m-line index, and "candidate" becomes the candidate SDP line.
   */
  @Override
  public void onIceCandidateReceived(JSONObject data) {
    try {
      localPeer.addIceCandidate(new IceCandidate(data.getString("id"), data.getInt("label"), data.getString("candidate")));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A newly joined peer makes this side the caller, which sends the offer.
   */
  @Override
  public void onNewPeerJoined() {
    showToast("Remote Peer Joined");
    doCall();
  }

  /**
   * Tears down the finished call, then builds a fresh stream, signalling client and peer on the UI
   * thread, ready for the next partner.
   */
  @Override
  public void onPeerDisconnected() {
    hangup();
    getActivity().runOnUiThread(this::startSession);
  }

  /**
   * Both of these methods pass straight through to the host listener, which keeps the remote user
   * names.
   */
  @Override
  public void setRemoteUser(String remoteUser) {
    fragmentListener.setRemoteUserName(remoteUser);
  }

  @Override
  public String getLastConnectedUser() {
    return fragmentListener.getLastRemoteUser();
  }

  public void showToast(String message) {
  }

  /**
   * Scales by the screen's physical horizontal dpi over 160 and rounds. For example, 20 dp at xdpi
   * 320 gives Math.round(20 * 2.0) = 40 px.
   */
  public int dpToPx(int dp) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
  }

  /**
   * Hangs up first, then frees both renderers and nulls them, so their surfaces are not reused
   * after the fragment is destroyed.
   */
  public void release() {
    hangup();
    if (remoteVideoView != null) {
      remoteVideoView.release();
      remoteVideoView = null;
    }
    if (localVideoView != null) {
      localVideoView.release();
      localVideoView = null;
    }
  }

  /**
   * Contract for the host activity, which owns the WebRTC factory, sources, EGL base and ICE
   * servers read in onViewCreated and startSession, and stores remote user names for the
   * signalling client.
   */
  public interface CallingFragmentListener {
    AudioSource getAudioSource();

    VideoSource getVideoSource();

    PeerConnectionFactory getConnectionFactory();

    EglBase getEGLBase();

    List<PeerConnection.IceServer> getIceServers();

    void setRemoteUserName(String userName);

    String getLastRemoteUser();
  }


  /**
   * Releases the call and renderers before destroying this fragment's own interstitial.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    release();
    if (FBinterstitialAd != null) FBinterstitialAd.destroy();
  }

  /**
   * Posts the remote profile id and fills the header from the reply. A profilepic of up to 20
   * characters is treated as a file name and prefixed with the media path; a longer one is used as
   * given. Either form is stored under "personProfile". The location line reads "age gender,
   * location", for example "24 female, Paris", and is left blank when the location is empty.
   */
  private void getDetails() {
    if (asyncHttpClient != null) {
      asyncHttpClient.cancelRequests(getActivity(), true);
    }
    asyncHttpClient = new AsyncHttpClient();
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("profileid", remoteUserId);
      try {
        StringEntity entity = new StringEntity(jsonObject.toString());
        asyncHttpClient.post(getActivity(), "https://api.example:9101/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String str_data = new String(bytes);
            try {
              ProfileResponse response = new Gson().fromJson(str_data, ProfileResponse.class);
              // Any null field or parse error is caught by the handlers below, which dismiss the
              // shared loader and leave the remaining views unchanged.
              if (response.data.profilepic != null && response.data.profilepic.length() > 0) {
                if (response.data.profilepic.length() <= 20) {
                  String profilePic = "https://api.example/media/profile/" + response.data.profilepic;
                  Glide.with(getActivity()).load(profilePic).into(profileImage);
                  Preference.putString(getActivity(), "personProfile", profilePic);
                } else {
                  Glide.with(getActivity()).load(response.data.profilepic).into(profileImage);
                  Preference.putString(getActivity(), "personProfile", response.data.profilepic);
                }
              }
              if (response.data.nickname == null || response.data.nickname.length() == 0) {
                nickName.setText("");
              } else {
                nickName.setText(response.data.nickname);
              }
              if (response.data.location == null || response.data.location.length() == 0) {
                location.setText("");
              } else {
                location.setText(response.data.age + " " + response.data.gender + ", " + response.data.location);
              }
              CommonClass.dismissLoader();
            } catch (NullPointerException e) {
              CommonClass.dismissLoader();
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
              CommonClass.dismissLoader();
            } catch (Exception ex) {
              CommonClass.dismissLoader();
            }
          }

          @Override
          public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
            try {
              String str_data = new String(responseBody);
              Log.e("Error", str_data);
              CommonClass.dismissLoader();
            } catch (Exception e) {
            }
          }
        });
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the reporter id from preferences, the remote id, the reason text and the current date
   * formatted yyyy-MM-dd. Every response, success or failure, dismisses the report dialog, and the
   * server's message is toasted whether or not success is set.
   */
  private void reportUserApi(String reason) {
    String currentdate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    if (asyncHttpClient != null) {
      asyncHttpClient.cancelRequests(getActivity(), true);
    }
    asyncHttpClient = new AsyncHttpClient();
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("whoreporter", Preference.getInt(getActivity(), "ProfileId"));
      jsonObject.put("towhomreporter", remoteUserId);
      jsonObject.put("reason", reason);
      jsonObject.put("reasondate", currentdate);
      // If building the JSON or the entity fails, no request is sent and the dialog stays open.
      try {
        StringEntity entity = new StringEntity(jsonObject.toString());
        asyncHttpClient.post(getActivity(), "https://api.example:9101/user/SendReport", entity, "application/json", new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String str_data = new String(bytes);
            try {
              SendReportResponse response = new Gson().fromJson(str_data, SendReportResponse.class);
              if (response.success) {
                Toast.makeText(getActivity(), "" + response.message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
              } else {
                Toast.makeText(getActivity(), "" + response.message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
              }
            } catch (NullPointerException e) {
              dialog.dismiss();
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
              dialog.dismiss();
            } catch (Exception ex) {
              dialog.dismiss();
            }
          }

          @Override
          public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
            try {
              String str_data = new String(responseBody);
              Log.e("Error", str_data);
              dialog.dismiss();
            } catch (Exception e) {
              dialog.dismiss();
            }
          }
        });
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the shared loader before posting the sender id, the remote id and a status of 0. Every
   * response path toasts the server's message where it can and dismisses the loader.
   */
  private void sendFriendRequest() {
    CommonClass.showLoader(getActivity());
    if (asyncHttpClient != null) {
      asyncHttpClient.cancelRequests(getActivity(), true);
    }
    asyncHttpClient = new AsyncHttpClient();
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("sprofileid", Preference.getInt(getActivity(), "ProfileId"));
      jsonObject.put("rprofileid", remoteUserId);
      jsonObject.put("status", 0);
      try {
        StringEntity entity = new StringEntity(jsonObject.toString());
        asyncHttpClient.post(getActivity(), "https://api.example:9101/follower/SendFriendRequest", entity, "application/json", new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String str_data = new String(bytes);
            try {
              SendRequestResponse response = new Gson().fromJson(str_data, SendRequestResponse.class);
              if (response.success) {
                Toast.makeText(getActivity(), "" + response.message, Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(getActivity(), "" + response.message, Toast.LENGTH_SHORT).show();
              }
              CommonClass.dismissLoader();
            } catch (NullPointerException e) {
              CommonClass.dismissLoader();
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
              CommonClass.dismissLoader();
            } catch (Exception ex) {
              CommonClass.dismissLoader();
            }
          }

          @Override
          public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
            try {
              String str_data = new String(responseBody);
              Log.e("Error", str_data);
              CommonClass.dismissLoader();
            } catch (Exception e) {
              CommonClass.dismissLoader();
            }
          }
        });
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
