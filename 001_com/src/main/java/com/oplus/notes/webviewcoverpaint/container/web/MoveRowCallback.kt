package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers.noteLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the result of moving a table row and forwards the raw string unchanged.
 */
class MoveRowCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        noteLogger.d("WebViewProxy", "moveRowInTable:$data")
        callback?.invoke(data)
    }
}
