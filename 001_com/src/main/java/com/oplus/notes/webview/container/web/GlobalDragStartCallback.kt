/*
 * Passes the start-of-global-drag result to an optional function, after logging the payload at
 * debug level.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 全局拖拽开始回调
 *
 * @param callback 成功回调
 */
class GlobalDragStartCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onGlobalDragStart: onResult = $data")
        // Without a function, the result goes only to the log.
        callback?.invoke(data)
    }
}
