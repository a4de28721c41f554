/*
 * Logs the reply from updating element attributes, data included, and forwards that same string to
 * the optional lambda given.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class UpdateElementAttrsCallback(private val callback: ((String) -> Unit)?) :
    StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "updateElementAttrs:$data")
        callback?.invoke(data)
    }
}
