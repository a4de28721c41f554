/*
 * Logs the received string at debug level and then forwards it unchanged to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 记录当前时间回调
 */
class RecordCurrentTimeCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setRecordCurrentTime: onResult = $data")
        // Skipped silently when onResult is null.
        onResult?.invoke(data)
    }
}
