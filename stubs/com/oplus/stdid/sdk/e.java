// Stand-in for the vendor standard-ID SDK's id lookup (outside SDK, not in the tree).
package com.oplus.stdid.sdk;

public final class e {
    private e() {
    }

    /** The id of the given kind and name; empty, as no ID service runs here. */
    public static String a(int kind, String name) {
        return "";
    }
}
