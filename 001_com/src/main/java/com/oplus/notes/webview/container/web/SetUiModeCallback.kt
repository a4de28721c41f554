/*
 * Logs the result string of a set-UI-mode call and passes it on to the optional callback when one
 * is set.
 */
package com.oplus.notes.webview.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class SetUiModeCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.debug("WebViewProxy", "setUiMode: onResult = $data")
        callback?.invoke(data)
    }
}
