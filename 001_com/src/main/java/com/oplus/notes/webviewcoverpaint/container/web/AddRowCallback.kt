/*
 * Logs the reply from adding a table row with its data and hands the unchanged string to the
 * optional lambda, if there is one.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class AddRowCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "addRowInTable:$data")
        callback?.invoke(data)
    }
}
