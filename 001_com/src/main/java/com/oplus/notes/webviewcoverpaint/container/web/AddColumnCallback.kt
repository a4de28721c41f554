package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers.noteLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the result of adding a table column and forwards the raw string unchanged.
 */
class AddColumnCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        noteLogger.d("WebViewProxy", "addColumnInTable:$data")
        callback?.invoke(data)
    }
}
