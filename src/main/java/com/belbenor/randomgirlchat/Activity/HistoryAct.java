/*
 * Shows the signed-in profile's video call history in a carousel that scales items by their
 * distance from the centre, and places an ad slot above and below it. onCreate starts both banner
 * loads first, then binds views through findControls and fetches history through getDetails, which
 * posts the profile id as JSON and fills the carousel from the Gson-parsed reply. The two slots
 * try the ad networks in opposite order: the first asks for a Facebook native banner and falls
 * back to an AdMob banner on error, and the second asks AdMob first and falls back to a native
 * banner. The home, profile and friends buttons and the back key hand a target screen class to an
 * interstitial helper, the gift button shows an interstitial with no target, and onDestroy cancels
 * the request and releases every ad held in fields.
 */
package com.belbenor.randomgirlchat.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbenor.randomgirlchat.Adpater.AdpHistory;
import com.belbenor.randomgirlchat.Adsclass.FBPreLoadAds;
import com.belbenor.randomgirlchat.Adsclass.NoActivityPreLoadAds;
import com.belbenor.randomgirlchat.GoogleResponse.VideoCallHistory;
import com.belbenor.randomgirlchat.Helper.CommonClass;
import com.belbenor.randomgirlchat.Helper.Preference;
import com.belbenor.randomgirlchat.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAct extends AppCompatActivity {

    /**
     * Log tag for the ad-failure warnings written by both banner slots.
     */
    public static String TAG = "msg";
    DiscreteScrollView historyList;
    LinearLayout btnHome, btnProfile, btnFriends;
    AsyncHttpClient asyncHttpClient;
    /**
     * noData is shown when the list is empty or the reply can't be used; banner and banner1 are
     * wrappers made visible only after their slot's ad loads, and banner_250 and banner_2501
     * receive the AdMob views.
     */
    RelativeLayout noData,banner_250,banner,banner_2501,banner1;
    InfiniteScrollAdapter infiniteAdapter;
    /**
     * Holds the native layout inflated most recently; each inflateNativeBannerAd call overwrites
     * it, whichever slot it serves.
     */
    private LinearLayout adView,adView1;
     /**
      * Set only after a native banner has loaded, so that onDestroy can destroy it; both stay null
      * while their slot shows AdMob or nothing.
      */
     private NativeBannerAd nativeBannerAd,nativeBannerAd1;
    /**
     * Kept in fields so that onDestroy can destroy them; admob_banner250 exists only after the
     * first slot's native request has failed.
     */
    public AdView admob_banner250,admob_banner2501;
    ImageView btnGift;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);


        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        // The ad loads start before the try block, so an exception in findControls or getDetails
        // leaves them running.
        Load250NativeBanner(banner_250, nativeAdLayout);

        banner_2501 = findViewById(R.id.banner_2501);
        banner1 = findViewById(R.id.banner1);
        NativeAdLayout nativeAdLayout1 = findViewById(R.id.native_banner_ad_container1);
        Load250NativeBanner1(banner_2501, nativeAdLayout1);

        // findControls must run before getDetails, because the response handler writes to
        // historyList and noData; an exception from either is only printed.
        try {
            findControls();
            getDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target class goes to the interstitial helper, and any screen change that
                // follows is left to that helper.
                showAds(Main.class);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Profile.class);
            }
        });

        btnFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Friend.class);
            }
        });

        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new NoActivityPreLoadAds with no target screen, and every
                // callback below is empty, so this activity does not react to the ad's outcome.
                new NoActivityPreLoadAds().FBFBShowIntertistialAds(HistoryAct.this, new NoActivityPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsDismissed() {

                    }

                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAllEmpty() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onLoggingImpression() {

                    }
                });
            }
        });
    }

    /**
     * Shows the loader, replaces any client still in use after cancelling its requests for this
     * context, and posts the saved "ProfileId" preference as {"profileid": id}. In the response
     * handler, a reply with success true and items fills the carousel, one with an empty list or
     * one that can't be parsed shows noData, and every branch dismisses the loader.
     */
    private void getDetails() {
        CommonClass.showLoader(HistoryAct.this);
        // Cancelling the earlier client's requests stops an older reply from binding over a newer
        // one; passing true lets requests that are already running be interrupted.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(HistoryAct.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("profileid", Preference.getInt(this, "ProfileId"));

            try {
                StringEntity entity = new StringEntity(jsonObject.toString());
                asyncHttpClient.post(this, "https://api.example:9101/call/GetAllVideoCallHistory", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        // The String constructor decodes the body with the platform default
                        // charset.
                        String response = new String(responseBody);

                        try {
                            VideoCallHistory videoCallHistory = new Gson().fromJson(response, VideoCallHistory.class);

                            // When success is false nothing is bound and noData stays hidden, but
                            // the loader is still dismissed below.
                            if (videoCallHistory.success) {
                                AdpHistory adpHistory = new AdpHistory(HistoryAct.this, videoCallHistory.data);

                                // The centred item draws at full size and items shrink toward a
                                // floor of 0.8, so a 300 px card a full position away draws at 240
                                // px.
                                historyList.setItemTransformer(new ScaleTransformer.Builder()
                                        .setMinScale(0.8f)
                                        .build());

                                // The adapter is set even for an empty list, which leaves the
                                // carousel with nothing to show.
                                historyList.setAdapter(adpHistory);

                                // Only the empty case needs work: a list of size 0 makes the
                                // noData view visible.
                                if (videoCallHistory.data.size() > 0) {

                                } else {
                                    noData.setVisibility(View.VISIBLE);
                                }

                            }

                            CommonClass.dismissLoader();

                        } catch (NullPointerException e) {
                            // This catches a null parse result, which Gson returns for an empty
                            // body, and a null data list. Both show noData.
                            noData.setVisibility(View.VISIBLE);
                            CommonClass.dismissLoader();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            noData.setVisibility(View.VISIBLE);
                            CommonClass.dismissLoader();
                        } catch (Exception e) {
                            CommonClass.dismissLoader();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // If responseBody is null, the String constructor throws
                            // NullPointerException and the catch still dismisses the loader.
                            Log.e("Error", new String(responseBody));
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

    /**
     * Binds the views that the click listeners in onCreate and the history reply depend on, so it
     * has to run before either.
     */
    private void findControls() {

        historyList = findViewById(R.id.historyList);
        btnHome = findViewById(R.id.btnHome);
        btnFriends = findViewById(R.id.btnFriends);
        btnProfile = findViewById(R.id.btnProfile);
        noData = findViewById(R.id.noData);
        btnGift = findViewById(R.id.btnGift);
    }

    /**
     * Creates a new FBPreLoadAds on each call and passes the target class to it; every callback is
     * empty, so this activity does nothing itself on dismissal or failure.
     */
    public void showAds(final Class activity) {
        final FBPreLoadAds preLoadAds = new FBPreLoadAds();
        preLoadAds.ShowIntertistialAds(this, activity, new FBPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int errorCode) {

            }

            @Override
            public void onAllEmpty() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLoggingImpression() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish this screen directly: it goes
        // through the interstitial helper with Main as the target.
        final FBPreLoadAds preLoadAds = new FBPreLoadAds();
        preLoadAds.ShowIntertistialAds(this, Main.class, new FBPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int errorCode) {

            }

            @Override
            public void onAllEmpty() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLoggingImpression() {

            }
        });
    }

    /**
     * Fills the first slot: it requests a native banner and, only if that request errors, builds
     * an AdMob banner for BannerAds instead. On either success the banner wrapper becomes visible,
     * and a failed fallback leaves it hidden.
     */
    private void Load250NativeBanner(RelativeLayout BannerAds, NativeAdLayout nativeAdLayout) {
        // This local shadows the field; the field is assigned only once the ad has loaded.
        NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_app_Native_Banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load, fall back to an AdMob banner
                Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());

                // The fallback view is stored in a field so that onDestroy can destroy it.
                admob_banner250 = new AdView(HistoryAct.this);
                admob_banner250.setAdSize(AdSize.BANNER);
                admob_banner250.setAdUnitId(getString(R.string.admob_Banner));
                AdRequest adRequest = new AdRequest.Builder().build();
                admob_banner250.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            banner.setVisibility(View.VISIBLE);
                            // Clearing the container first leaves only one child after a repeated
                            // load; any exception, such as adding a view that already has a
                            // parent, is ignored.
                            BannerAds.removeAllViews();
                            BannerAds.addView(admob_banner250);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
                admob_banner250.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded, ad can now be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                HistoryAct.this.banner.setVisibility(View.VISIBLE);
                // Stored only now, so that onDestroy releases only a native ad that has loaded.
                HistoryAct.this.nativeBannerAd = nativeBannerAd;
                inflateNativeBannerAd(nativeBannerAd, nativeAdLayout);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Request an ad
        nativeBannerAd.loadAd();
    }

    /**
     * Fills the second slot in the reverse order: an AdMob banner first, and a native banner only
     * if AdMob fails. The native fallback has no further fallback, so its error is only logged and
     * banner1 stays hidden.
     */
    private void Load250NativeBanner1(RelativeLayout BannerAds, NativeAdLayout nativeAdLayout) {
        // The AdMob view is created and stored before its load, so onDestroy can destroy it
        // whatever the outcome.
        admob_banner2501 = new AdView(this);
        admob_banner2501.setAdSize(AdSize.BANNER);
        admob_banner2501.setAdUnitId(getString(R.string.admob_Banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner2501.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    banner1.setVisibility(View.VISIBLE);
                    BannerAds.removeAllViews();
                    BannerAds.addView(admob_banner2501);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // AdMob banner failed, fall back to a Facebook native banner
                NativeBannerAd nativeBannerAd = new NativeBannerAd(HistoryAct.this, getString(R.string.fb_app_Native_Banner));
                nativeBannerAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded, ad can now be displayed
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        HistoryAct.this.banner1.setVisibility(View.VISIBLE);
                        // Kept in the second field so that onDestroy destroys it separately from
                        // the first slot's ad.
                        HistoryAct.this.nativeBannerAd1 = nativeBannerAd;
                        inflateNativeBannerAd(nativeBannerAd, nativeAdLayout);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Request an ad
                nativeBannerAd.loadAd();

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        admob_banner2501.loadAd(adRequest);
    }

    /**
     * Used by both slots: it inflates the native banner layout into the given container, fills its
     * title, social context, sponsored label and call-to-action button from the ad, then registers
     * the views for interaction. The ad must already be loaded, because the text getters read its
     * metadata.
     */
    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Setup the Native Banner Ad
        adView = (LinearLayout)
                LayoutInflater.from(this).inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        // The layout is inflated with attachToRoot false and then added by hand, so the cast to
        // LinearLayout applies to the inflated root.
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view goes in at index 0 after the container is cleared, so it is that
        // container's only child.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        if (nativeBannerAd.hasCallToAction()) {
            nativeAdCallToAction.setVisibility(View.VISIBLE);
        } else {
            nativeAdCallToAction.setVisibility(View.INVISIBLE);
        }
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button are clickable; the icon view is passed separately as the
        // ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Cancels the pending history request so its handler can't touch views after destruction, then
     * destroys each ad field that was set; the null checks are needed because each fallback ad
     * exists only on some paths.
     */
    @Override
    protected void onDestroy() {
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        if (admob_banner250 != null) admob_banner250.destroy();
        if (admob_banner2501 != null) admob_banner2501.destroy();
        if (nativeBannerAd != null) nativeBannerAd.destroy();
        if (nativeBannerAd1 != null) nativeBannerAd1.destroy();
        super.onDestroy();
    }
}
