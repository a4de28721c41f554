package com.oplus.todo.search

import android.content.Context
import com.oplus.statistics.OplusTrack

/** Statistics of the to-do search index. */
object SearchMetrics {
    private const val TAG_SEARCH = "2001003"
    private const val EVENT_DMP_SYNC_ERROR = "event_dmp_sync_error"

    /** A sync in which the index refused [errorCount] documents, [errorRate] of those sent. */
    fun reportSyncError(context: Context, errorCount: Int, errorRate: Float) {
        OplusTrack.onCommon(
            context, TAG_SEARCH, EVENT_DMP_SYNC_ERROR,
            mapOf("error_count" to errorCount.toString(), "error_rate" to errorRate.toString())
        )
    }
}
