/*
 * Logs the received string at debug level and then passes it, unchanged, to an optional string
 * consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 全局拖拽放置回调
 */
class GlobalDragDropCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onGlobalDragDrop: onResult = $data")
        // The data is dropped after logging if onResult is null.
        onResult?.invoke(data)
    }
}
