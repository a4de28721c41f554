/*
 * Passes the select-all AIGC text result to an optional function, logging only the text length and
 * not the text itself.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 选择AIGC全部文本回调
 *
 * @param callback 回调函数
 */
class SelectAllAigcTextCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // For 300 characters of text, the log reads "selectAllAigcText result:300".
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "selectAllAigcText result:${data.length}")
        callback?.invoke(data)
    }
}
