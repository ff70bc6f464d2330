/*
 * Starts loading one Facebook and one AdMob interstitial into static fields, waits a fixed delay,
 * then picks the next screen from the saved "Loging" flag: Main when it is true, Signin otherwise.
 * The chosen class goes to FBPreLoadAds.ShowIntertistialAdsWithoutElse, whose callbacks finish
 * this screen on dismissal, on load failure or when nothing is available. onDestroy drops the
 * pending delayed task, so the task never runs after the activity is gone.
 */
package com.belbenor.randomgirlchat.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belbenor.randomgirlchat.Adsclass.FBPreLoadAds;
import com.belbenor.randomgirlchat.Helper.Preference;
import com.belbenor.randomgirlchat.R;

public class Splash extends AppCompatActivity {

    /**
     * These are static, so they outlive this activity instance and can be reached through the
     * class without a reference to it; each splash launch replaces both.
     */
    public static InterstitialAd ADMOBInterstitialAd;
    public static com.facebook.ads.InterstitialAd FBinterstitialAd;
    public static String TAG = "msg";
    private FBPreLoadAds preLoadAds;
    /**
     * Created during construction on the main thread, so this Handler uses the main looper and the
     * delayed Runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Both loads start before the delay is posted, which gives them up to 4000 ms before an ad
        // is asked for.
        LoadFBIntertistialAds();

        LoadADMOBIntertistialAds();


        // The Runnable fires after 4000 ms whether or not either ad has loaded, unless the screen is
        // destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Preference.getBoolean(Splash.this, "Loging")) {
                    preLoadAds = new FBPreLoadAds();
                    preLoadAds.ShowIntertistialAdsWithoutElse(Splash.this, Main.class, new FBPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            Log.w(TAG, "Interstitial ad dismissed.");
                            // Finishing here removes the splash from the back stack once the ad is
                            // dismissed.
                            finish();
                        }

                        @Override
                        public void onAdsLoaded() {
                            // Only logs; the splash stays until a dismissal or failure callback
                            // finishes it.
                            Log.w(TAG, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onAdsFailedToLoad(int errorCode) {
                            Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                            finish();
                        }

                        @Override
                        public void onAllEmpty() {
                            Log.e(TAG, "Interstitial ad failed to load!");
                            finish();
                        }

                        @Override
                        public void onAdClicked() {
                            Log.w(TAG, "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression() {
                            Log.w(TAG, "Interstitial ad impression logged!");
                        }
                    });
                } else {
                    preLoadAds = new FBPreLoadAds();
                    preLoadAds.ShowIntertistialAdsWithoutElse(Splash.this, Signin.class, new FBPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            Log.w(TAG, "Interstitial ad dismissed.");
                            finish();
                        }

                        @Override
                        public void onAdsLoaded() {
                            Log.w(TAG, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onAdsFailedToLoad(int errorCode) {
                            Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                            finish();
                        }

                        @Override
                        public void onAllEmpty() {
                            Log.e(TAG, "Interstitial ad failed to load!");
                            finish();
                        }

                        @Override
                        public void onAdClicked() {
                            Log.w(TAG, "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression() {
                            Log.w(TAG, "Interstitial ad impression logged!");
                        }
                    });
                }
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message posted to this handler, including the
        // pending 4000 ms Runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void LoadFBIntertistialAds() {
        // Replaces any earlier static instance; its listener only logs, so the display logic lives
        // in whatever code shows it.
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_app_Interstitial));
        FBinterstitialAd.loadAd();
        // Set listeners for the Interstitial Ad
        FBinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
    }

    /**
     * Loads an AdMob interstitial into the static field and attaches a listener that logs events
     * and reloads the ad after each close.
     */
    public void LoadADMOBIntertistialAds() {
        ADMOBInterstitialAd = new InterstitialAd(this);
        ADMOBInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
        ADMOBInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "AdmobInterstitial ad failed to load: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.e(TAG, "AdmobInterstitial ad displayed.");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // An AdMob interstitial can be shown only once, so a fresh request is made as soon
                // as it closes, ready for the next show.
                ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e(TAG, "AdmobInterstitial ad dismissed.");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "AdmobInterstitial ad impression logged!");
            }
        });
    }
}
