/*
 * Logs each received string at debug level and then forwards it as-is to an optional string
 * consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 拦截Web编辑器点击回调
 */
class WebEditorClickCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "interceptWebEditorClick: onResult = $data")
        // Nothing is forwarded when onResult is null, but the log entry is still written.
        onResult?.invoke(data)
    }
}
