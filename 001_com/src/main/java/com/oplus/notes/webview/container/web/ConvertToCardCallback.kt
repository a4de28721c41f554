/*
 * Logs the whole received string at debug level and then passes it to an optional string consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 转换为卡片回调
 */
class ConvertToCardCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "convertToCard onResult data=$data")
        // Skipped silently when onResult is null; the log line still records the data.
        onResult?.invoke(data)
    }
}
