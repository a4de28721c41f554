/*
 * Tells whether the first locale of a context, or the default locale when no context is given, is
 * Simplified Chinese.
 */
package com.oplus.note.utils

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.util.Locale

object LanguageUtils2 {
@JvmStatic
internal fun isSimpleChinese(ctx: Context?): Boolean {
    // If the locale lookup fails, the value is null and the function returns false.
    val locale = if (ctx != null) {
        try {
            ctx.resources.configuration.locales.get(0)
        } catch (throwable: Throwable) {
            null
        }
    } else {
        Locale.getDefault()
    } ?: return false
    // With a script only Hans counts, and without one the country must be CN, so zh_CN gives true
    // and zh_TW gives false.
    val isSimpleChinese = locale.language.contains("zh", ignoreCase = true) &&
            (if (locale.script.isNotEmpty()) locale.script == "Hans" else locale.country == "CN")
    NoteLoggers.untitledLogger.log(Log.DEBUG, "LanguageUtils", "isSimpleChinese: $isSimpleChinese")
    return isSimpleChinese
}
}
