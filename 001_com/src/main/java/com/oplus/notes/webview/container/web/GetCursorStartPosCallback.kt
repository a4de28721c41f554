/*
 * Logs the getCursorStartPos result through a string template and passes it unchanged to an
 * optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class GetCursorStartPosCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getCursorStartPos:$data")
        // A null lambda ends the call after logging.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
