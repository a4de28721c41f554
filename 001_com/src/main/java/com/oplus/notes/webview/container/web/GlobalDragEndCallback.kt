/*
 * Passes the end-of-global-drag result to an optional function, after logging the payload at debug
 * level.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 全局拖拽结束回调
 *
 * @param callback 成功回调
 */
class GlobalDragEndCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onGlobalDragEnd: onResult = $data")
        // A null function is skipped, so the log line is the only record of the result.
        callback?.invoke(data)
    }
}
