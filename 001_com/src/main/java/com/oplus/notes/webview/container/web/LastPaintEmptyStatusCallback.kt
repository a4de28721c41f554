/*
 * Passes the result saying whether the last paint stroke is empty to an optional function, after
 * logging it at debug level.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 更新最后一笔画笔是否为空回调
 *
 * @param callback 成功回调
 */
class LastPaintEmptyStatusCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateLastPaintEmptyStatus: onResult = $data")
        // A null function means the status is only logged.
        callback?.invoke(data)
    }
}
