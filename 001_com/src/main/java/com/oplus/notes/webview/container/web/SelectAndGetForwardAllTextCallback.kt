/*
 * Passes the select-and-get-forward-all-text result to an optional function, logging only the
 * payload length.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 选择并获取前向全部文本回调
 *
 * @param callback 回调函数
 */
class SelectAndGetForwardAllTextCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // For a payload of 10 characters, the log reads "selectAndGetForwardAllText size:10".
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "selectAndGetForwardAllText size:${data.length}")
        callback?.invoke(data)
    }
}
