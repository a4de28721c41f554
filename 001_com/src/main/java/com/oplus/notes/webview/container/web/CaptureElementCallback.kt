/*
 * Passes a string result to an optional lambda after a fixed debug log line that leaves out the
 * data itself.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class CaptureElementCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "captureElement: onResult")
        // If the lambda is null, the result is dropped.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
