/*
 * Forwards each received string to an optional lambda after logging only its length at debug
 * level.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 段落样式回调
 */
class ParagraphStyleCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // Only the length is logged, so the content stays out of the log; for example, a
        // 120-character payload logs "setParagraphStyle:120".
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setParagraphStyle:${data.length}")
        onResult?.invoke(data)
    }
}
