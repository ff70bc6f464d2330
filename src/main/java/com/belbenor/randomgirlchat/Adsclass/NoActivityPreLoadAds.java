package com.belbenor.randomgirlchat.Adsclass;

import android.app.Activity;

/**
 * The interstitial of FBPreLoadAds without a target screen: nothing opens after it.
 */
public class NoActivityPreLoadAds {

    public interface OnIntertistialAdsListner extends FBPreLoadAds.OnIntertistialAdsListner {
    }

    public void FBFBShowIntertistialAds(Activity activity, OnIntertistialAdsListner listener) {
        new FBPreLoadAds().ShowIntertistialAds(activity, null, listener);
    }
}
