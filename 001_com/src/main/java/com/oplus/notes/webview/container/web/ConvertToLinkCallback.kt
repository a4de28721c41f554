/*
 * Logs the received string at debug level and then hands it to an optional lambda unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 转换为链接回调
 */
class ConvertToLinkCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "convertToLink onResult data=$data")
        // Nothing is forwarded when onResult is null.
        onResult?.invoke(data)
    }
}
