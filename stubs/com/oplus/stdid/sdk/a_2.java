// Stand-in for the vendor standard-ID SDK's entry (outside SDK, not in the tree).
// The system ID service is not here: the SDK reports itself unsupported and hands out empty ids.
package com.oplus.stdid.sdk;

import android.content.Context;

public class a_2 {
    /** The id a query returned. */
    public String c = "";

    /** Binds the SDK to the app. */
    public static void d(Context context) {
    }

    /** Whether the device offers standard ids. */
    public static boolean e() {
        return false;
    }

    /** Queries the id of the given kind. */
    public static a_2 c(int kind) {
        return new a_2();
    }
}
