/*
 * Builds the final log text from an optional prefix and a message.
 */
package com.oplus.screenshot.debug.log

import kotlin.jvm.JvmStatic

internal object LogFormatter {
    @JvmStatic
    fun formatMessage(
        prefix: String?,
        message: String,
    ): String {
        if (prefix == null) return message
        if (prefix.isEmpty()) return message
        // For prefix "Save" and message "ok", this yields "Save: ok".
        return "$prefix: $message"
    }
}
