// Stand-in for the CloudKit SDK's check of the device OS flavour (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.pure;

/**
 * The vendor's property names hold an encoded part; it is used as given (nothing is decoded),
 * so on a device without such properties the lookups find nothing.
 */
public final class OplusVersionChecker {
    public static volatile String encodedValue = "";

    private OplusVersionChecker() {
    }

    public static String formatWithEncodedKey(String format) {
        return String.format(format, encodedValue);
    }

    /** Whether the OS is the vendor's pure edition; no such OS runs here. */
    public static boolean isValbeRenSupported() {
        return false;
    }
}
