/*
 * Passes the search result string to an optional function, after writing the full payload to the
 * debug log.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 搜索结果回调
 *
 * @param callback 成功回调
 */
class SearchCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "search: onResult = $data")
        // A null function leaves the search result only in the log.
        callback?.invoke(data)
    }
}
