/*
 * Logs the full cancelTextSelectionAll result at debug level, then hands the same string to an
 * optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class CancelTextSelectionAllCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "cancelTextSelectionAll: onResult = " + data)
        // With a null lambda the call ends after logging.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
