/*
 * Logs the received string at debug level and then forwards it to an optional lambda, with no
 * transformation.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 更新元素属性回调
 */
class ElementAttrsCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateElementAttrs:$data")
        // Skipped when onResult is null.
        onResult?.invoke(data)
    }
}
