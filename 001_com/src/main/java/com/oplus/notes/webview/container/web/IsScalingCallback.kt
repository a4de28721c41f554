/*
 * Relays the isScaling result as a raw string to an optional lambda after logging it. No
 * conversion to a boolean happens here.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class IsScalingCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "isScaling: onResult = " + data)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
