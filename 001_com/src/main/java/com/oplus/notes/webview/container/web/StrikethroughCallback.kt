/*
 * Logs each received string and then hands it as-is to an optional string consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 删除线回调
 */
class StrikethroughCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setStrikethrough: onResult = $data")
        // When onResult is null, only the log entry is produced.
        onResult?.invoke(data)
    }
}
