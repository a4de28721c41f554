/*
 * Logs the replaceNodeByDocument result in full and passes the string to an optional
 * BindArgFunction1.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.BindArgFunction1
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class ReplaceNodeByDocumentCallback(private val callback: BindArgFunction1?) : StringCallback {
    override fun accept(data: String) {
        // Uses the same tag as the other callbacks, so these lines group with theirs in the log.
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "replaceNodeByDocument: onResult = " + data)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
