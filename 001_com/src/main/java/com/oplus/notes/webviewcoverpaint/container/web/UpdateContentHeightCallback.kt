package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers.noteLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the page's reply to a content-height update and forwards it; null callback only logs.
 */
class UpdateContentHeightCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        noteLogger.d("WebViewProxy", "updateContentHeight: onResult = $data")
        callback?.invoke(data)
    }
}
