/*
 * Logs the reply from adding a table column, including its data, then passes the same string to
 * the optional lambda given.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class AddColumnCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "addColumnInTable:$data")
        callback?.invoke(data)
    }
}
