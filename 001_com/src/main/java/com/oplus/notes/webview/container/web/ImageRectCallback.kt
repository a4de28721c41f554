/*
 * Logs each result string in full, then forwards it unchanged to an optional string consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 获取图片矩形回调
 */
class ImageRectCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getImageRectByAttachId: onResult = $data")
        // When onResult is null, the data is only logged.
        onResult?.invoke(data)
    }
}
