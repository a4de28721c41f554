/*
 * Passes the decrease-indent result string to an optional function, after a debug log that carries
 * the full payload.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 减少缩进结果回调
 *
 * @param callback 回调函数
 */
class DecreaseIndentCallback2(private val callback: ((String) -> Unit)?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "decreaseIndent:$data")
        // When no function was given, nothing happens beyond the log line.
        callback?.invoke(data)
    }
}
