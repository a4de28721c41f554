/*
 * Forwards each received string to an optional lambda after a debug log entry that records only
 * its length.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 更新水平分隔线回调
 */
class HorizontalRuleCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // Only data.length is written, so the content itself never appears in the log.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateHorizontalRule:${data.length}")
        onResult?.invoke(data)
    }
}
