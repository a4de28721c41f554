/*
 * Passes a getAllHTML result string, unchanged, to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class GetAllHtmlCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // Only the length is logged, so the HTML itself stays out of the log. An empty result logs
        // 0.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getAllHTML result:" + data.length)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
