/*
 * Logs the updateCard result in full and passes the same string to an optional lambda, dropping it
 * when none was supplied.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class UpdateCardCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateCard: onResult = " + data)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
