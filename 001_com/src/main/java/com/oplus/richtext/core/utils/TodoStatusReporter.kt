/*
 * Reports a to-do status to OplusTrack as one common event carrying a single string field.
 */
package com.oplus.richtext.core.utils

import android.content.Context
import com.oplus.statistics.OplusTrack

/**
 * TODO状态上报
 */
object TodoStatusReporter {
    /**
     * 上报
     * @param context - 上下文
     * @param status - 状态
     */
    @JvmStatic
    fun reportTodoStatus(context: Context, status: Int) {
        val statusMap = HashMap<String, String>()
        // The map holds strings, so status 1 is sent as "1".
        statusMap["todo_status"] = status.toString()
        OplusTrack.onCommon(context, "2001002", "event_note_todo_status", statusMap)
    }
}
