/*
 * Reads a system property through a wrapper and logs any throwable, returning an empty string when
 * the read fails.
 */
package com.nearme.note.util

import com.oplus.note.logger.NoteLoggers
import com.oplus.wrapper.os.SystemProperties

object SystemPropertiesCustomize {

    private const val TAG = "SystemPropertiesCustomize"

    @JvmStatic
    fun get(key: String?): String {
        var result = ""
        try {
            result = SystemProperties.get(key)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "get error :$e")
        }
        return result
    }
}
