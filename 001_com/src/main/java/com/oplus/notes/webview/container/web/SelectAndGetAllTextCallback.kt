/*
 * Passes the select-and-get-all-text result to an optional function, logging only the size of the
 * payload.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 选择并获取全部文本回调
 *
 * @param callback 回调函数
 */
class SelectAndGetAllTextCallback(private val callback: ((String) -> Unit)?) : StringCallback {

    override fun accept(data: String) {
        // For a 42-character payload, the log reads "selectAndGetAllText result:42"; the text
        // itself stays out of the log.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "selectAndGetAllText result:${data.length}")
        callback?.invoke(data)
    }
}
