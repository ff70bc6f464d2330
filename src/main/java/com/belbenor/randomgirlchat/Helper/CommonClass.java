package com.belbenor.randomgirlchat.Helper;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class CommonClass {

    /**
     * The loader that is showing, if any. dismissLoader closes it, so every screen's request ends
     * with the same call.
     */
    private static KProgressHUD hud;

    public static void showLoader(Context context) {
        dismissLoader();
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public static void dismissLoader() {
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
    }

    /**
     * A picture name of 20 characters or fewer lies under the media path, as FragmentCalling
     * reads it; a longer value is a full URL.
     */
    public static String profilePicUrl(String profilepic) {
        return profilepic.length() <= 20 ? "https://api.example/media/profile/" + profilepic : profilepic;
    }
}
