/*
 * Three unrelated static helpers: one reads an int array element as unsigned for a callback, one
 * lower-cases text in a locale, one logs an error after a prefix.
 */
package androidx.room

import com.oplus.note.logger.Logger2
import java.util.Locale
import kotlin.jvm.internal.Intrinsics

object a_2 {
    @OptIn(ExperimentalUnsignedTypes::class)
    @JvmStatic
    fun <R> a(array: IntArray, index: Int, function: (UInt) -> R): R {
        // asUIntArray views the same storage as unsigned, so an element of -1 reaches function as
        // 4294967295u.
        return function.invoke(array.asUIntArray()[index])
    }

    @JvmStatic
    fun b(locale: Locale?, categoryString: String, text: String, targetLocale: Locale, functionName: String): String {
        Intrinsics.checkNotNullExpressionValue(locale, categoryString)
        val lowerCase = text.lowercase(targetLocale)
        Intrinsics.checkNotNullExpressionValue(lowerCase, functionName)
        return lowerCase
    }

    @JvmStatic
    fun c(prefix: String, error: Throwable, logger: Logger2, level: Int, tag: String) {
        logger.log(level, tag, prefix + error)
    }
}
