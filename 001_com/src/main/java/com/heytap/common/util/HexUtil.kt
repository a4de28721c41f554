/*
 * Converts hex text to bytes and wraps a string in a new StringBuilder.
 */
package com.heytap.common.util

internal object HexUtil {
    /**
     * Hex String To Byte Array
     */
    fun hexToBytes(src: String): ByteArray? {
        val bytesLength = src.length / 2
        if (src.isEmpty()) {
            return null
        }
        val bytes = ByteArray(bytesLength)
        for (i in 0 until bytesLength) {
            // High digit times 16 plus low digit: "a3" gives 163, stored as byte -93; a trailing
            // odd character is dropped.
            bytes[i] = (Integer.parseInt(src.substring(i * 2, 2 * i + 1), 16) * 16 + Integer.parseInt(
                src.substring(i * 2 + 1, 2 * i + 2), 16
            )).toByte()
        }
        return bytes
    }

    @JvmStatic
    fun newBuilder(str: String): StringBuilder = StringBuilder().append(str)

}
