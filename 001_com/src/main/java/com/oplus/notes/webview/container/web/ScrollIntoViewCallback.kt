/*
 * Logs the received string at debug level and then forwards it as-is to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 滚动到视图回调
 */
class ScrollIntoViewCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "scrollIntoView: onResult = $data")
        // Nothing happens beyond logging when onResult is null.
        onResult?.invoke(data)
    }
}
