/*
 * Logs the received string at debug level and then hands it to an optional lambda without changing
 * it.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 插入日程卡片回调
 */
class InsertScheduleCardCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "insertScheduleCard: onResult = $data")
        // Nothing is forwarded when onResult is null.
        onResult?.invoke(data)
    }
}
