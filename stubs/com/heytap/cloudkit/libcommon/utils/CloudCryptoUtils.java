// Stand-in for the CloudKit SDK's string obfuscation helpers (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.utils;

/**
 * encrypt and transform mask an id before it is stored and unmask it when applied again (each is
 * its own inverse). decrypt returns its input: the SDK's hidden constants are not decoded here.
 */
public final class CloudCryptoUtils {
    private static final char MASK = 0x5a;

    private CloudCryptoUtils() {
    }

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= MASK;
        }
        return new String(chars);
    }

    public static String transform(String value) {
        return encrypt(value);
    }

    public static String decrypt(String value) {
        return value;
    }
}
