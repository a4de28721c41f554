/*
 * Logs the reply from moving a table row with its data and hands the string to the optional lambda
 * unchanged.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class MoveRowCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "moveRowInTable:$data")
        callback?.invoke(data)
    }
}
