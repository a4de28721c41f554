/*
 * Sends one statistics event that reports index failures, with the type, the count and the rate as
 * string parameters.
 */
package com.oplus.note.search.utils

import android.content.Context
import com.oplus.statistics.OplusTrack

/**
 * @ClassName DmpErrorReporter
 */
object DmpErrorReporter {

    @JvmStatic
    fun reportIndexError(
        context: Context,
        type: String,
        failCount: Int,
        failRate: Float
    ) {
        val params = HashMap<String, String>().apply {
            put("key_index_type", type)
            put("key_fail_count", failCount.toString())
            // Formats to two decimals in the default locale, so 0.125f becomes "0.13", and some
            // locales use a comma separator.
            put("key_fail_rate", String.format("%.2f", failRate))
        }
        OplusTrack.onCommon(context, "2001034", "event_error_dmp_index", params)
    }
}
