/*
 * Logs the result string of a table remove-column call and forwards it to the optional callback,
 * if one exists.
 */
package com.oplus.notes.webview.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class RemoveColumnCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.debug("WebViewProxy", "removeColumnInTable:$data")
        callback?.invoke(data)
    }
}
