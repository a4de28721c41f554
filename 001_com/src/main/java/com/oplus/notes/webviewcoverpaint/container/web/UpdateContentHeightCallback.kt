/*
 * Logs the content-height update reply with its data and passes the string through to the optional
 * lambda supplied at construction.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class UpdateContentHeightCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "updateContentHeight: onResult = $data")
        callback?.invoke(data)
    }
}
