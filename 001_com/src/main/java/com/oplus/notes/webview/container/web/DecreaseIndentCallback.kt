/*
 * Logs each received string and then forwards it as-is to an optional consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 减少缩进回调
 */
class DecreaseIndentCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "decreaseIndent:$data")
        // The data is dropped after logging if onResult is null.
        onResult?.invoke(data)
    }
}
