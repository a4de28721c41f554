/*
 * Logs each received string and then passes it unchanged to an optional string consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 获取涂鸦背景回调
 */
class PaintBackgroundCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getPaintBackground: onResult = $data")
        // With a null onResult, the data is logged and then discarded.
        onResult?.invoke(data)
    }
}
