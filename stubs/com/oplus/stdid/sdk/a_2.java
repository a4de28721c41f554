// Stand-in for the vendor standard-ID SDK's entry (outside SDK, not in the tree).
// The host is a device of the system that has the ID service: the SDK reports itself supported and hands out the
// device's ids, each built from the id's kind (and name) and the device's Android id.
package com.oplus.stdid.sdk;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class a_2 {
    private static Context sContext;

    /** The id a query returned. */
    public String c = "";

    /** Binds the SDK to the app. */
    public static void d(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Whether the device offers standard ids. */
    public static boolean e() {
        return true;
    }

    /** Queries the id of the given kind. */
    public static a_2 c(int kind) {
        a_2 result = new a_2();
        result.c = id(kind + "");
        return result;
    }

    /** The same id on every call for one device and key: a name-based UUID of the key and the device's Android id. */
    static String id(String key) {
        String device = sContext == null ? ""
                : String.valueOf(Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        return UUID.nameUUIDFromBytes((key + ":" + device).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
