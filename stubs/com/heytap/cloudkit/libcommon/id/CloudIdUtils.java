// Stand-in for the CloudKit SDK's access to the device's open IDs (outside SDK, not in the tree).
// The IDs come from a system ID service that is not here; values a caller cached in the id preferences are returned.
package com.heytap.cloudkit.libcommon.id;

import android.content.Context;
import android.content.SharedPreferences;

public final class CloudIdUtils {
    private static final String PREFERENCES = "cloudkit_id";

    private CloudIdUtils() {
    }

    public static SharedPreferences getIdPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        SharedPreferences preferences = getIdPreferences(context);
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public static String getDuid(Context context) {
        return get(context, "DUID");
    }

    public static String getOuid(Context context) {
        return get(context, "OUID");
    }

    public static String getStdDuid(Context context) {
        return getDuid(context);
    }

    public static String getStdOuid(Context context) {
        return getOuid(context);
    }
}
