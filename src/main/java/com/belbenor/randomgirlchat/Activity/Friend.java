/*
 * Shows the signed-in user's friends, fetched from a server, together with two ad slots and a
 * bottom navigation bar. onCreate starts filling the first slot with a Facebook native banner that
 * falls back to an AdMob banner, and the second slot with an AdMob banner that falls back to a
 * Facebook native banner. It then binds the views in findControls before getDetails posts the
 * stored profile id and fills the RecyclerView from the JSON reply. The navigation buttons and
 * back go through FBPreLoadAds with a target activity class, and onDestroy cancels the pending
 * request and destroys whichever ad objects reached the fields.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.belbenor.randomgirlchat.Adpater.AdpFriend;
import com.belbenor.randomgirlchat.Adsclass.FBPreLoadAds;
import com.belbenor.randomgirlchat.Adsclass.NoActivityPreLoadAds;
import com.belbenor.randomgirlchat.GoogleResponse.FriendResponse;
import com.belbenor.randomgirlchat.Helper.CommonClass;
import com.belbenor.randomgirlchat.Helper.Preference;
import com.belbenor.randomgirlchat.Modal.FriendModal;
import com.belbenor.randomgirlchat.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends AppCompatActivity {
    /**
     * Log tag used by both ad listeners when a Facebook native banner fails to load.
     */
    public static String TAG = "msg";
    /**
     * adView holds the most recently inflated native banner layout; inflateNativeBannerAd
     * overwrites it on each call, so once both slots fill it refers to whichever slot inflated
     * last.
     */
    private LinearLayout adView, adView1;
    /**
     * Kept in a field so getDetails can cancel an earlier request before starting a new one, and
     * onDestroy can cancel a request still in flight for this context.
     */
    AsyncHttpClient asyncHttpClient;


    ImageView btnGift;

    /**
     * Made visible only when a successful reply leaves the filtered list empty.
     */
    RelativeLayout noData;
    /**
     * Each slot is a pair: banner_250 and banner_2501 are the containers AdMob views are added to,
     * while banner and banner1 are the wrappers shown once either network loads an ad for that
     * slot.
     */
    RelativeLayout banner_250, banner_2501, banner, banner1;
    RecyclerView frndList;

    LinearLayout btnHome, btnProfile, btnHistory;
    /**
     * Filled by the success handler in getDetails and handed to the adapter; it holds only entries
     * whose friendstatus is 0 or 1.
     */
    ArrayList<FriendModal> friendList = new ArrayList<>();

    //Admob
    public AdView admob_banner250, admob_banner2501;
    //Banner fb ad
    private NativeBannerAd nativeBannerAd, nativeBannerAd1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_friend);

        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        NativeAdLayout nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
        // The first slot tries Facebook first and creates an AdMob banner only if Facebook reports
        // an error.
        Load250NativeBanner(banner_250, nativeBannerAdContainer);

        banner_2501 = findViewById(R.id.banner_2501);
        banner1 = findViewById(R.id.banner1);
        NativeAdLayout nativeBannerAdContainer1 = findViewById(R.id.native_banner_ad_container1);
        // The second slot uses the opposite order: AdMob first, with a Facebook native banner only
        // if AdMob fails.
        Load250NativeBanner1(banner_2501, nativeBannerAdContainer1);

        // findControls must run before getDetails and before the listeners below, because both
        // dereference the fields it assigns.
        findControls();
        getDetails();

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation button hands its target class to showAds; the listener callbacks
                // are empty, so any navigation depends entirely on FBPreLoadAds.
                showAds(Main.class);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Profile.class);
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(HistoryAct.class);
            }
        });

        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift button requests an interstitial with no target activity, and every
                // callback is empty, so nothing on this screen changes after the ad.
                NoActivityPreLoadAds noActivityPreLoadAds = new NoActivityPreLoadAds();
                noActivityPreLoadAds.FBFBShowIntertistialAds(Friend.this, new NoActivityPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorcode) {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }

                    @Override
                    public void onLoggingImpression() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAllEmpty() {

                    }
                });
            }
        });

    }


    /**
     * Binds the list, the navigation buttons, the empty-state view and the gift button; all of
     * them are used only after this runs.
     */
    private void findControls() {
        frndList = findViewById(R.id.frndList);

        btnHome = findViewById(R.id.btnHome);
        btnProfile = findViewById(R.id.btnProfile);
        btnHistory = findViewById(R.id.btnHistory);
        noData = findViewById(R.id.noData);
        btnGift = findViewById(R.id.btnGift);
    }

    private void getDetails() {

        // The loader is shown before the request, and each path through both response callbacks
        // dismisses it again.
        CommonClass.showLoader(this);
        // Cancelling with mayInterruptIfRunning true before replacing the client keeps at most one
        // friends request tied to this activity.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        JSONObject jsonBody = new JSONObject();
        try {
            // The body is a single field, so a stored ProfileId of 42 is sent as {"profileid":42}.
            jsonBody.put("profileid", Preference.getInt(this, "ProfileId"));
            try {
                // The StringEntity constructor declares UnsupportedEncodingException, which is why
                // it sits in its own inner try.
                StringEntity entity = new StringEntity(jsonBody.toString());
                asyncHttpClient.post(this, "https://api.example:9101/follower/GetFriends",
                        entity, "application/json", new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                // called when response HTTP status is "200 OK"
                                String str = new String(responseBody);
                                try {

                                    // If the reply parses but has no data array, the for loop
                                    // throws a NullPointerException, which the first catch below
                                    // handles.
                                    FriendResponse friendResponse = new Gson().fromJson(str, FriendResponse.class);
                                    for (FriendResponse.Datum data : friendResponse.data) {
                                        // Only statuses 0 and 1 become rows; for replies with
                                        // statuses 0, 2 and 1, two rows are added and the 2 is
                                        // skipped.
                                        if (data.friendstatus == 0 || data.friendstatus == 1) {
                                            // Fields joined with "" become text, so a null
                                            // facebookid is stored as the four characters null,
                                            // and an age of 25 becomes "25".
                                            FriendModal modal = new FriendModal(data.profileid,
                                                    data.deviceid, data.gender, data.dob, data.location,
                                                    data.age + "", data.mobile, data.facebookid + "",
                                                    data.email + "", data.nickname, data.name, data.profilepic + "",
                                                    data.usertype, data.about + "", data.referencecode + "",
                                                    data.status, data.vipbadge + "", data.friendstatus, data.totalStar);

                                            friendList.add(modal);
                                        }
                                    }

                                    //friend list
                                    GridLayoutManager layoutManager = new GridLayoutManager(Friend.this, 1);
                                    // A one-column grid lays the rows out like a plain vertical
                                    // list.
                                    frndList.setLayoutManager(layoutManager);

                                    AdpFriend adpFriend = new AdpFriend(Friend.this, friendList);
                                    frndList.setAdapter(adpFriend);

                                    // The empty view is only ever made visible here and is never
                                    // hidden again, so after an empty reply it stays on screen.
                                    if (friendList.size() <= 0) {
                                        noData.setVisibility(View.VISIBLE);
                                    }

                                    CommonClass.dismissLoader();
                                } catch (NullPointerException npe) {
                                    // Each catch also dismisses the loader, so a malformed or
                                    // unexpected reply never leaves it on screen.
                                    npe.printStackTrace();
                                    CommonClass.dismissLoader();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    CommonClass.dismissLoader();
                                } catch (Exception e) {
                                    CommonClass.dismissLoader();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                  Throwable error) {
                                try {
                                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                                    Log.e("Error", new String(responseBody));
                                    // new String(null) throws when there is no body, so the loader
                                    // is then dismissed in the catch instead of here.
                                    CommonClass.dismissLoader();
                                } catch (Exception e) {
                                    // no response body, e.g. when there is no connection
                                    CommonClass.dismissLoader();
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                // On either failure only a stack trace is printed; no request is sent.
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the navigation buttons: passes this activity and the chosen class to the
     * interstitial helper, and ignores every callback.
     */
    public void showAds(Class classs) {

        FBPreLoadAds preLoadAds = new FBPreLoadAds();
        preLoadAds.ShowIntertistialAds(Friend.this, classs, new FBPreLoadAds.OnIntertistialAdsListner() {

            @Override
            public void onAdsDismissed() {
            }

            @Override
            public void onAdsFailedToLoad(int errorcode) {

            }

            @Override
            public void onLoggingImpression() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAllEmpty() {

            }

            @Override
            public void onAdsLoaded() {

            }
        });

    }

    /**
     * The banner_250 parameter shadows the field of the same name, and onCreate passes that same
     * view in. If Facebook and then AdMob both fail, the slot's wrapper keeps whatever visibility
     * the layout gave it.
     */
    private void Load250NativeBanner(RelativeLayout banner_250, NativeAdLayout nativeBannerAdContainer) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(Friend.this, getString(R.string.fb_app_Native_Banner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to an AdMob banner when the Facebook ad fails
                Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());
                // The AdMob view is created only after a Facebook error and is stored in a field
                // so onDestroy can destroy it.
                admob_banner250 = new AdView(Friend.this);
                admob_banner250.setAdSize(AdSize.BANNER);
                admob_banner250.setAdUnitId(getString(R.string.admob_Banner));
                AdRequest adRequest = new AdRequest.Builder().build();
                admob_banner250.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Any exception while attaching the loaded banner is swallowed, so a
                        // failure here leaves the slot empty instead of ending the screen.
                        try {
                            banner.setVisibility(View.VISIBLE);
                            // Clearing the container first means a repeated load replaces the
                            // banner instead of stacking a second one.
                            banner_250.removeAllViews();
                            banner_250.addView(admob_banner250);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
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
                // nativeBannerAd here is the local captured from the enclosing method, not the
                // field, so only the ad this listener was built for gets inflated.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                banner.setVisibility(View.VISIBLE);
                // The field is assigned only once the ad has loaded, so onDestroy destroys a
                // Facebook banner only if it reached this point.
                Friend.this.nativeBannerAd = nativeBannerAd;
                inflateNativeBannerAd(nativeBannerAd, nativeBannerAdContainer);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // The listener is set before loadAd so no load or error callback can be missed.
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    /**
     * Mirror of Load250NativeBanner with the networks swapped; the second slot's results go to
     * banner1, admob_banner2501 and nativeBannerAd1.
     */
    private void Load250NativeBanner1(RelativeLayout banner_250, NativeAdLayout nativeBannerAdContainer) {
        // Created up front and stored in a field, so onDestroy destroys it whether or not it ever
        // loaded.
        admob_banner2501 = new AdView(Friend.this);
        admob_banner2501.setAdSize(AdSize.BANNER);
        admob_banner2501.setAdUnitId(getString(R.string.admob_Banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner2501.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    banner1.setVisibility(View.VISIBLE);
                    banner_250.removeAllViews();
                    banner_250.addView(admob_banner2501);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // fall back to a Facebook native banner when AdMob fails
                NativeBannerAd nativeBannerAd = new NativeBannerAd(Friend.this, getString(R.string.fb_app_Native_Banner));
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // When the Facebook fallback also fails, only a warning is logged and
                        // banner1 keeps its layout visibility.
                        Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The same identity check as in the first slot, using the local ad
                        // captured from onAdFailedToLoad.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        banner1.setVisibility(View.VISIBLE);
                        // Stored in the second field so the two slots' Facebook ads are destroyed
                        // separately in onDestroy.
                        Friend.this.nativeBannerAd1 = nativeBannerAd;
                        inflateNativeBannerAd(nativeBannerAd, nativeBannerAdContainer);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                nativeBannerAd.setAdListener(nativeAdListener);
                nativeBannerAd.loadAd();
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
        });
        admob_banner2501.loadAd(adRequest);
    }

    /**
     * Used by both slots. It unregisters earlier bindings, inflates a fresh banner layout without
     * attaching it, adds it to the given container, fills its text from the ad and registers the
     * clickable parts.
     */
    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout) {
        // Unregister views previously bound to the ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        adView = (LinearLayout) LayoutInflater.from(Friend.this).inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        // The layout is inflated with attachToRoot false, so this explicit addView is what places
        // it in the container.
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is placed at index 0 after clearing, so the container holds exactly
        // one copy.
        AdOptionsView adOptionsView = new AdOptionsView(Friend.this, nativeBannerAd, nativeAdLayout);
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
        // INVISIBLE rather than GONE keeps the button's space, so the row keeps the same layout
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the other texts are
        // bound to the ad but are not clickable.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * super.onBackPressed is not called, so back does not finish this activity here; it hands Main
     * as the target to the same interstitial helper used by the navigation buttons.
     */
    @Override
    public void onBackPressed() {
        FBPreLoadAds preLoadAds = new FBPreLoadAds();
        preLoadAds.ShowIntertistialAds(Friend.this, Main.class, new FBPreLoadAds.OnIntertistialAdsListner() {

            @Override
            public void onAdsDismissed() {
            }

            @Override
            public void onAdsFailedToLoad(int errorcode) {

            }

            @Override
            public void onLoggingImpression() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAllEmpty() {

            }

            @Override
            public void onAdsLoaded() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled first so a late reply does not reach views that are being torn
        // down.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        // Each ad object is destroyed only if it was stored, so a Facebook ad that failed in the
        // first slot, which never reaches a field, is not destroyed here.
        if (admob_banner250 != null) admob_banner250.destroy();
        if (admob_banner2501 != null) admob_banner2501.destroy();
        if (nativeBannerAd != null) nativeBannerAd.destroy();
        if (nativeBannerAd1 != null) nativeBannerAd1.destroy();
        super.onDestroy();
    }
}
