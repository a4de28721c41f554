// Stand-in for the vendor standard-ID SDK's id lookup (outside SDK, not in the tree).
package com.oplus.stdid.sdk;

public final class e {
    private e() {
    }

    /** The device's id of the given kind and name (a_2.id). */
    public static String a(int kind, String name) {
        return a_2.id(kind + ":" + name);
    }
}
