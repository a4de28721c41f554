/*
 * Logs the received string at debug level and then passes it on unchanged to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 更新Doc缩略图回调
 */
class DocThumbnailCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateDocthumbnail: onResult = $data")
        // When onResult is null, only the log entry remains.
        onResult?.invoke(data)
    }
}
