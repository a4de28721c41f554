/*
 * Logs the toggleBlockAllSelection result through a string template and passes it unchanged to an
 * optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class ToggleBlockAllSelectionCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "toggleBlockAllSelection:$data")
        // If the lambda is null, the result stops at the log.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
