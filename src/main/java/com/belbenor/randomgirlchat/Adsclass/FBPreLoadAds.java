/*
 * Routes a caller's listener onto whichever ad object Splash holds, by replacing that ad's own
 * listener just before show. The last caller's listener therefore wins, and earlier ones get no
 * further events. On each path that opens a screen, open runs before the caller's listener is
 * told, so a listener that finishes its activity does so after the next Intent is sent.
 * NoActivityPreLoadAds reuses ShowIntertistialAds with a null target.
 */
package com.belbenor.randomgirlchat.Adsclass;

import android.app.Activity;
import android.content.Intent;

import com.belbenor.randomgirlchat.Activity.Splash;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

/**
 * Shows the interstitial that Splash keeps in its static fields, Facebook first and then AdMob,
 * and opens the target screen once the ad is dismissed or fails. With no ad loaded it opens the
 * target at once and calls onAllEmpty.
 */
public class FBPreLoadAds {

    /**
     * One callback set for both ad networks. onAdsLoaded fires when an ad is displayed, not when
     * it loads. onAdsFailedToLoad carries the network's own error code.
     */
    public interface OnIntertistialAdsListner {
        void onAdsDismissed();

        void onAdsLoaded();

        void onAdsFailedToLoad(int errorCode);

        void onAllEmpty();

        void onAdClicked();

        void onLoggingImpression();
    }

    /**
     * Forwards straight to ShowIntertistialAds and adds no behaviour of its own.
     */
    public void ShowIntertistialAdsWithoutElse(Activity activity, Class classs, OnIntertistialAdsListner listener) {
        ShowIntertistialAds(activity, classs, listener);
    }

    public void ShowIntertistialAds(Activity activity, Class classs, OnIntertistialAdsListner listener) {
        // A Facebook ad object that exists but has not finished loading falls through to the AdMob
        // check.
        if (Splash.FBinterstitialAd != null && Splash.FBinterstitialAd.isAdLoaded()) {
            Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    listener.onAdsLoaded();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    open(activity, classs);
                    listener.onAdsDismissed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    open(activity, classs);
                    listener.onAdsFailedToLoad(adError.getErrorCode());
                }

                // Left empty because show is only reached once the ad is already loaded.
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    listener.onLoggingImpression();
                }
            });
            // show comes after setAdListener so that the display, dismiss and error events reach
            // the listener just set.
            Splash.FBinterstitialAd.show();
        } else if (Splash.ADMOBInterstitialAd != null && Splash.ADMOBInterstitialAd.isLoaded()) {
            Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    listener.onAdsLoaded();
                }

                @Override
                public void onAdClosed() {
                    open(activity, classs);
                    listener.onAdsDismissed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    open(activity, classs);
                    listener.onAdsFailedToLoad(errorCode);
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    listener.onLoggingImpression();
                }
            });
            Splash.ADMOBInterstitialAd.show();
        } else {
            // With no ad ready, the target opens without delay and then onAllEmpty tells the
            // caller that nothing was shown.
            open(activity, classs);
            listener.onAllEmpty();
        }
    }

    /**
     * NoActivityPreLoadAds passes no target: then the ad is shown and nothing opens.
     */
    private static void open(Activity activity, Class classs) {
        if (classs != null) {
            activity.startActivity(new Intent(activity, classs));
        }
    }
}
