/*
 * Masks a string by XORing each byte of its default-charset encoding with a key, which is 8 unless
 * one is given.
 */
package com.platform.usercenter.common.util;

import android.text.TextUtils;

public class AcXORUtils {


    public static String encrypt(String info) {
        return encrypt(info, 8);
    }

    public static String encrypt(String info, int key) {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(info)) {
            return "";
        }

        byte[] infos = info.getBytes();
        for (int i = 0, length = infos.length; i < length; i++) {
            // The compound assignment casts back to byte, so only the key's low eight bits count;
            // with key 8, 'A' (0x41) becomes 'I' (0x49).
            infos[i] ^= key;
        }
        return new String(infos);
    }
}
