// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.utils.PrefsUtil: the SDK's values kept in shared preferences.
package com.oplus.dmp.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtil {
    private static final String NAME = "dmp_sdk_prefs";

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
