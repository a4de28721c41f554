/*
 * Logs the clear-focus reply with its data and forwards the string to the optional lambda; a null
 * lambda leaves just the log.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class ClearFocusCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "clearFocus: onResult = $data")
        callback?.invoke(data)
    }
}
