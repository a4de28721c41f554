/*
 * Logs the received string at debug level and then passes it, unchanged, to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 插入视频占位符回调
 */
class VideoPlaceHolderCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "insertVideoPlaceHolder: onResult = $data")
        // With a null onResult, the data is logged and then discarded.
        onResult?.invoke(data)
    }
}
