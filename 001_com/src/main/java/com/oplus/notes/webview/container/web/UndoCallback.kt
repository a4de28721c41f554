/*
 * Logs the undo result in full and passes the same string to an optional lambda, or drops it when
 * the lambda is null.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class UndoCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "undo: onResult = $data")
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
