// Stand-in for the tracking SDK's TrackCryptoExt (com.oplus.nearx.track): the members that hide user text in logs
// and the Base64 text of the bytes an upload request sends (its IV, digests and signatures).
package com.oplus.nearx.track.internal.ext

import java.security.MessageDigest
import java.text.DecimalFormatSymbols

object TrackCryptoExt {
    /** One-way: the SHA-256 of the text as hex, so equal texts log alike and the text itself never shows. */
    @JvmStatic
    fun encrypt(text: String?): String {
        if (text == null) return "null"
        return MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** Whether user text is hidden in logs; this stand-in always hides it. */
    @JvmStatic
    fun isEnabled(): Boolean = true

    /**
     * Whether the current locale writes its own digits (such as Arabic-Indic ones), which the
     * search counters leave in their "current/total" order in a right-to-left layout.
     */
    @JvmStatic
    fun isSpecialLanguage(): Boolean = DecimalFormatSymbols.getInstance().zeroDigit != '0'

    /** The bytes as Base64 text on one line. */
    @JvmStatic
    fun encodeBytes(bytes: ByteArray): String = java.util.Base64.getEncoder().encodeToString(bytes)

    /** Keeps the first character and stars the rest. */
    @JvmStatic
    fun mask(text: String?): String {
        if (text.isNullOrEmpty()) return text.toString()
        return text.first() + "*".repeat(text.length - 1)
    }
}
