/*
 * Logs the replaceNodeByCard result in full, then passes the same string to an optional lambda, or
 * drops it when none was supplied.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class ReplaceNodeByCardCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "replaceNodeByCard: onResult = " + data)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
