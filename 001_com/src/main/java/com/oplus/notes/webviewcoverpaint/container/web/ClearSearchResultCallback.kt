package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers.noteLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the reply to clearing search results and forwards it; a null callback only logs.
 */
class ClearSearchResultCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        noteLogger.d("WebViewProxy", "clearSearchResult: onResult = $data")
        callback?.invoke(data)
    }
}
