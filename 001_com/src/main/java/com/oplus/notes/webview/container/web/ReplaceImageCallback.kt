/*
 * Delivers one result string to two optional callbacks in a fixed order. After logging, onResult
 * receives the data first, and then onComplete runs with no arguments.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 替换图片回调
 */
class ReplaceImageCallback(
    private val onComplete: (() -> Unit)?,
    private val onResult: ((String) -> Unit)?
) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "replaceImage: onResult = $data")
        onResult?.invoke(data)
        // This runs after onResult, including when onResult is null. It never sees the data, and
        // each of the two calls is skipped independently when its function is null.
        onComplete?.invoke()
    }
}
