/*
 * Logs each string it receives at debug level and forwards it to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 清除搜索结果回调
 */
class ClearSearchResultCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "clearSearchResult: onResult = $data")
        // When onResult is null, the call ends after logging and nothing is forwarded.
        onResult?.invoke(data)
    }
}
