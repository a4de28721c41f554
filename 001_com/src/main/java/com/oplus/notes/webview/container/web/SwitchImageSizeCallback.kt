/*
 * Passes a switchImageSize result string, unchanged, to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class SwitchImageSizeCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // Only the length is logged, so the text itself is kept out of the log.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "switchImageSize result:" + data.length)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
