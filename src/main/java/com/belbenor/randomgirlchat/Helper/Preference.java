/*
 * Each accessor opens the private preferences file named after the package, so every screen reads
 * the same values. A missing key reads as false or 0. putString writes with apply, which returns
 * before the value reaches disk.
 */
package com.belbenor.randomgirlchat.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. Keys in use: "Loging", "ProfileId" and "personProfile".
 */
public class Preference {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
