/*
 * Passes a setImageShareNotice result string, unchanged, to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class SetImageShareNoticeCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        // Only the length is logged, so the content stays out of the log.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setImageShareNotice:" + data.length)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
