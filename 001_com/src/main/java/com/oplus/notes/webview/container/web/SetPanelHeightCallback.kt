/*
 * Passes a setPanelHeight result string, unchanged, to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class SetPanelHeightCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // Logs the result's length rather than its text. An empty string shows as 0.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setPanelHeight result:" + data.length)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
